/*
 * Form widget that lets the user pick images into a four-column grid with an optional description,
 * and reports them as JSON. setJson reads an UploadImageEntity to configure the adapter, the
 * title, the description row and a file-name template. setValue loads existing remote URLs.
 * getValue builds {"description", "fileNames"}, queuing each local image for upload through the
 * UploadViewModel under a name generated by changePath. Template keys come from the system clock
 * or from an ImageParaValueListener found on this view or its parent. Until setJson has run, the
 * view model is null, so a required widget fails isCheck and getValue lists no files.
 */
package com.biz.sfa.widget.image;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.UploadViewModel;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.widget.ActivityResultInterface;
import com.biz.sfa.widget.R;
import com.biz.sfa.widget.SFAView;
import com.biz.sfa.widget.base.BaseSFAView;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.UrlUtils;
import com.biz.util.Utils;
import com.biz.widget.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 上传图片控件
 */
public class UploadImageView extends BaseSFAView implements ActivityResultInterface {

	public static final String WIDGET =  "PhotoPicker";

	public static final String SFA_JSON_PHOTO_FROM = "photoFrom";				//照片来源
	public static final String SFA_JSON_IS_SHOW_DESC = "isShowDesc";						//是否显示描述
	public static final String SFA_JSON_WATER_MARK = "watermark";					//水印
	public static final String SFA_JSON_COMPRESS_SIZE = "compressSize";				//单张图片压缩大小（1M）
	public static final String SFA_JSON_COMPRESS_RATE = "compressRate";				//压缩比例
	/**
	 * Template for uploaded file names: "/"-separated segments, each with at most one "{...}"
	 * placeholder.
	 */
	public static final String SFA_JSON_FILE_PATH = "filePath";				//文件路径
	public static final String SFA_JSON_WATER_MARK_COLOR = "watermarkColor";
	public static final String SFA_JSON_BUCKET_NAME = "bucketName";

	private GridView mGridView;
	private ImageGridAdapter mAdapter;

	/**
	 * Set only by setValue(response, field); while it is null, setValue(Object) ignores its input.
	 */
	private List<String> dataSource;

	private View descView;
	private TextView mDescText;
	private MaterialEditText mDescEdit;
	private ImageParaValueListener mImageParaValueListener;

	private String filePath;

	private String bucketName;

	public UploadImageView(Context context) {
		super(context);
	}

	public UploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setImageParaValueListener(ImageParaValueListener imageParaValueListener) {
		this.mImageParaValueListener = imageParaValueListener;
	}

	public ImageParaValueListener getImageParaValueListener() {
		// A listener set on this view wins; otherwise the parent SFA view is asked, and null is
		// returned when there is neither.
		if (mImageParaValueListener != null) {
			return mImageParaValueListener;
		}
		if (getParentSFAView() == null) {
			return null;
		} else {
			return getParentSFAView().getImageParaValueListener();
		}
	}

	protected void init(Context context) {
		super.init(context);
		mAdapter = new ImageGridAdapter(getContext());
		mAdapter.setMixMode(true);
		mView = LayoutInflater.from(context).inflate(R.layout.grid_image_layout, this);

		LinearLayout mLayout = (LinearLayout)mView.findViewById(R.id.layout);
		// The divider is inflated into the layout before the description row is added, so it sits
		// above that row.
		getLayoutInflater().inflate(R.layout.divider_layout, mLayout);
		descView = getLayoutInflater().inflate(R.layout.input_more_layout, mLayout, false);
		mDescEdit = (MaterialEditText) descView.findViewById(R.id.sfa_edit_desc);
		mDescText = (TextView) descView.findViewById(R.id.sfa_desc);
		// input_more_layout is InputView's multi-line layout: its editor gives way to the description one.
		descView.findViewById(R.id.sfa_widget).setVisibility(GONE);
		mDescEdit.setVisibility(VISIBLE);
		mLayout.addView(descView);

		mTextTitle = (TextView) mView.findViewById(R.id.sfa_title);
		mViewWidget = mView.findViewById(R.id.sfa_widget);
		mGridView = (GridView) mView.findViewById(R.id.gridview);

		// Fixed at four columns whatever maxNumber is.
		mGridView.setNumColumns(4);
		mGridView.setAdapter(mAdapter);
		mTextTitle.setText(R.string.text_desc_image);
		// Hidden until setJson reads isShowDesc.
		setDescVisibility(GONE);

		OfflineQueueManager.initConnection();
	}

	private void setDescVisibility(int v) {
		if (descView != null) {
			descView.setVisibility(v);
		}
	}

	/**
	 * Controls both the description row's visibility and whether getValue writes "description".
	 */
	private boolean isShowDesc;

	private UploadViewModel mImageViewModel;

	protected void setJson(Ason json) {
		if (json != null) {
			mImageViewModel = getUploadViewModel();
			mAdapter.setViewModel(mImageViewModel);
			UploadImageEntity uploadImageEntity = json.deserialize(UploadImageEntity.class);
			// A max of 0, for example when maxNumber is missing, becomes 3.
			mAdapter.setMaxCount(uploadImageEntity.getMaxNumber() == 0 ? 3 : uploadImageEntity.getMaxNumber());
			mAdapter.setChooseMode(uploadImageEntity.getPhotoFromInt());
			mAdapter.setUploadImageEntity(uploadImageEntity);
			String tips = uploadImageEntity.tips == null ? "" : uploadImageEntity.tips;
			mTextTitle.setText(uploadImageEntity.title + " " + tips);
			isShowDesc = Utils.getBoolean(json.get(SFA_JSON_IS_SHOW_DESC, "false"));

			setDescVisibility(isShowDesc ? VISIBLE : GONE);

			// With the default template each image is named by a millisecond timestamp followed by
			// ".jpg".
			filePath = json.get(SFA_JSON_FILE_PATH, "{sysTime}.jpg");//默认系统时间戳

			bucketName = json.get(SFA_JSON_BUCKET_NAME, "");
		}
	}

	public String getBucketName() {
		return bucketName;
	}

	public boolean isCheck() {
		// A required widget fails when there is no view model or no image; otherwise the base
		// check decides.
		if (isRequired) {
			if (mImageViewModel == null)
				return false;
			if (mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() <= 0) {
				return false;
			}
		}
		return super.isCheck();
	}

	public Object getValue() {
		Ason rs = new Ason();
		if (isShowDesc) {
			rs.put("description", mDescEdit.getText().toString());
		}
		AsonArray array = new AsonArray();

		if (mAdapter != null) {
			List<ImageEntity> list = mAdapter.getList();
			if (list != null) {
				for(ImageEntity imageEntity : list) {
					if (mImageViewModel != null) {
						// Entries loaded by setValue are remote, so their URL is reported as is
						// and not queued again.
						if (imageEntity.isHttp) {
							array.add(new String[]{imageEntity.changeUrl});
							continue;
						}
						String url;
						// The generated name is stored on the entity, so repeated getValue calls
						// reuse it instead of making new timestamps.
						if (TextUtils.isEmpty(imageEntity.changeUrl)) {
							url = changePath(filePath, getImageParaValueListener());
							imageEntity.changeUrl = url;
						}
						url = imageEntity.url == null ? null : imageEntity.url.replace("file://", "");

						if (!TextUtils.isEmpty(url)) {
							// The name is listed only if queuing succeeds; an entity with an empty
							// url contributes nothing.
							if (mImageViewModel.addQueueImage(url, imageEntity.changeUrl, getBucketName())) {
								array.add(new String[]{imageEntity.changeUrl});
							}
						}

					}
				}
			}
		}
		// Each fileNames entry is a one-element string array.
		rs.put("fileNames", array);
		return rs;
	}

	/**
	 * Builds a file name from the template one "/" segment at a time. Literal segments are kept; a
	 * placeholder segment becomes its prefix, then the resolved values of its keys, then its
	 * suffix. Each segment passes through UrlUtils.addEndSeparator, and a trailing "/" is trimmed
	 * at the end.
	 */
	private static String changePath(String path, final ImageParaValueListener userValueListener) {
		String returnPath = "";
		// A null or empty template gives "".
		if (path == null || path.length() <= 0) {
			return returnPath;
		}
		// sysDate gives yyyyMMdd, and sysTime gives a unique millisecond value. Any other key goes
		// to the user listener, and yields "" when there is no listener or it returns null.
		ImageParaValueListener spRucValueListener = new ImageParaValueListener() {
			@Override
			public String getValue(String key) {
				String value = "";
				if ("sysDate".equals(key)) {
					value = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
				} else if ("sysTime".equals(key)) {
					value = "" + nextSysTime();
				} else {
					String userValue = null;
					if (userValueListener == null) {
						userValue = value;
					} else {
						userValue = userValueListener.getValue(key);
					}
					value = (userValue != null) ? userValue : value;
				}
				return value;
			}

		};
		String[] array = path.split("/");
		for (String item : array) {
			if (item == null || item.length() <= 0) {
				continue;
			}
			// Only the first "{" and first "}" count. For "a{x}b", indexStart is 2 and indexEnd is
			// 3, giving prefix "a", key "x" and suffix "b".
			int indexStart = item.indexOf("{") +1;
			int indexEnd = item.indexOf("}");
			if (indexStart > 0 && indexEnd > indexStart) {

				String str = null;
				str = item.substring(0, indexStart - 1);
				if (str != null && str.length() > 0) {
					LogUtil.print("--" + str);
					returnPath += str;
				}
				str = item.substring(indexStart, indexEnd);;
				int bracketStart = str.indexOf("(") +1;
				int bracketEnd = str.indexOf(")");
				// Keys may be wrapped in parentheses: "{f(a,b)}" uses "a,b", and the text before
				// "(" is dropped.
				if (bracketStart >=0 && bracketEnd > bracketStart) {
					str = str.substring(bracketStart, bracketEnd);
				}
				if (str != null && str.length() > 0) {
					// Keys are separated by commas and appended in order with nothing between
					// them, so "{sysDate,sysTime}" gives the date directly followed by the
					// timestamp.
					String[] arrayStr =str.split(",");
					for (String key : arrayStr) {
						if (key != null && key.length() > 0) {
							returnPath += spRucValueListener.getValue(key);
						}
					}
				}
				str = item.substring(indexEnd + 1);
				if (str != null && str.length() > 0) {
					returnPath += str;
				}
				returnPath = UrlUtils.addEndSeparator(returnPath);
			} else {
				returnPath +=  (UrlUtils.addEndSeparator(item));
			}
		}

		if (UrlUtils.isEndEquals(returnPath, "/")) {
			returnPath = returnPath.substring(0, returnPath.length() - 1);
		}
		LogUtil.print("--------returnPath:" + System.currentTimeMillis()+ " " + returnPath);

		return returnPath;
	}

	/**
	 * Static, so it is shared by every instance; nextSysTime is synchronized on the class for that
	 * reason.
	 */
	private static long lastSysTime;

	private static synchronized long nextSysTime() {
		// Strictly increasing: two calls in the same millisecond t return t and t+1, so images
		// named in one pass never collide.
		lastSysTime = Math.max(System.currentTimeMillis(), lastSysTime + 1);
		return lastSysTime;
	}

	public void setValue(Object value) {
		// Only non-empty strings become entities, marked isHttp so getValue passes them through. A
		// list with none of them leaves the adapter unchanged.
		if (value != null && value instanceof List && dataSource != null) {
			List<?> lists = (List)value;
			List<ImageEntity> imageEntities = Lists.newArrayList();
			for(Object object : lists) {
				if (object instanceof String) {
					String url = (String)object;
					if (!TextUtils.isEmpty(url)) {
						ImageEntity imageEntity = new ImageEntity();
						imageEntity.url = url;
						imageEntity.changeUrl = url;
						imageEntity.isHttp = true;
						imageEntities.add(imageEntity);
					}
				}
			}
			if (imageEntities != null && imageEntities.size() > 0) {
				mAdapter.setList(imageEntities);
			}
		}
	}

	public void setValue(SFAView.SFAViewDatListener response, String field) {
		try {
			// First tries the field as a single string; any failure, such as a failed cast, is
			// swallowed and the array form is tried.
			String fileStr = (String)response.getValue(field);
			if (!TextUtils.isEmpty(fileStr)) {
				dataSource = Lists.newArrayList(fileStr);
			}
		} catch (Exception e){

		}
		if (dataSource == null || dataSource.size() == 0) { //如果字符串取不到，就取列表
			try {
				AsonArray array = response.getAsonArray(field);
				dataSource = Ason.deserializeList(array, String.class);
			} catch (Exception e){

			}
		}
		// Ensures dataSource is non-null, so setValue(Object) is reached even when nothing was
		// found.
		if (dataSource == null) {
			dataSource = Lists.newArrayList();
		}
		setValue(dataSource);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter processes the picker result; the callback hides the parent fragment's
        // progress indicator, ignoring any failure such as a missing parent.
        mAdapter.onActivityResult(requestCode, resultCode, data, callbackValue -> {
	        try {
		        getParentSFAView().getBaseFragment().setProgressVisible(false);
	        } catch (Exception e) {

	        }
        });
    }

    /**
     * Supplies values for template keys other than sysDate and sysTime; returning null yields "".
     */
    public interface ImageParaValueListener {
		String getValue(String key);
	}

}
