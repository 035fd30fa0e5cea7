/*
 * Click callback that receives an SFASubmitEntity; SFAView stores one as its submit listener.
 */
package com.biz.sfa.widget;

import com.biz.sfa.widget.button.SFASubmitEntity;

public interface ButtonOnClickListener {

    void onClick(SFASubmitEntity sfaSubmitEntity);
}
