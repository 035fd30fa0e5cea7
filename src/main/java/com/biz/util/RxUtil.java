package com.biz.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * RxJava 1 bindings of view events. The change streams start with the view's current state,
 * then follow each change; unsubscribing removes the listener.
 */
public class RxUtil {

    /** Clicks closer together than this count once (no double submits). */
    private static final long CLICK_INTERVAL = 500;

    public static Observable<Void> click(View view) {
        return Observable.create((Observable.OnSubscribe<Void>) subscriber -> {
            view.setOnClickListener(v -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnClickListener(null);
                }
            });
        }).throttleFirst(CLICK_INTERVAL, TimeUnit.MILLISECONDS);
    }

    public static Observable<String> textChanges(TextView view) {
        return Observable.create(subscriber -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(s.toString());
                    }
                }
            };
            view.addTextChangedListener(watcher);
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.removeTextChangedListener(watcher);
                }
            });
            // The current text is read and sent once the main thread's work under way is done, as it
            // reaches a subscriber observing on the main thread: a field that the screen fills right
            // after binding it passes on that fill, not the blank it had when bound.
            Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
            subscriber.add(worker);
            worker.schedule(() -> subscriber.onNext(view.getText().toString()));
        });
    }

    /**
     * Text changes of an amount field: the text is kept to a price, at most two decimals and
     * no bare leading point (".5" becomes "0.5"); the corrected text is emitted.
     */
    public static Observable<String> textChangePrice(EditText view) {
        return textChanges(view).filter(text -> {
            String price = toPrice(text);
            if (price.equals(text)) {
                return true;
            }
            // setting the corrected text emits it through the watcher
            view.setText(price);
            view.setSelection(price.length());
            return false;
        });
    }

    static String toPrice(String text) {
        String price = text;
        if (price.startsWith(".")) {
            price = "0" + price;
        }
        int point = price.indexOf('.');
        if (point >= 0 && price.length() - point - 1 > 2) {
            price = price.substring(0, point + 3);
        }
        return price;
    }

    public static Action1<String> text(TextView view) {
        return view::setText;
    }

    public static Observable<Boolean> checkBox(CompoundButton view) {
        return Observable.create(subscriber -> {
            view.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(isChecked);
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnCheckedChangeListener(null);
                }
            });
            subscriber.onNext(view.isChecked());
        });
    }

    public static Action1<Boolean> check(CompoundButton view) {
        return view::setChecked;
    }

    /**
     * The checked button's id; -1 while none is checked.
     */
    public static Observable<Integer> radioGroupCheckedChanges(RadioGroup view) {
        return Observable.create(subscriber -> {
            view.setOnCheckedChangeListener((group, checkedId) -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(checkedId);
                }
            });
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    view.setOnCheckedChangeListener(null);
                }
            });
            subscriber.onNext(view.getCheckedRadioButtonId());
        });
    }
}
