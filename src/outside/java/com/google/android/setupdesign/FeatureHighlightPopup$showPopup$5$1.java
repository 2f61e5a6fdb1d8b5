/*
 * Cleans up a FeatureHighlightPopup's state when its PopupWindow is dismissed. The byte given to
 * the constructor selects one of two behaviours, and this$0 must be assigned before the window can
 * be dismissed.
 */
package com.google.android.setupdesign;

import android.widget.PopupWindow;

public final class FeatureHighlightPopup$showPopup$5$1
        implements PopupWindow.OnDismissListener {

    public final byte $classId;
    public FeatureHighlightPopup this$0;

    public FeatureHighlightPopup$showPopup$5$1(byte classId) {
        this.$classId = classId;
    }

    @Override
    public final void onDismiss() {
        // Case 0 does the full teardown: it drops the window reference, unregisters the
        // attach-state listener and then runs the dismiss callback. Any other value only drops the
        // window reference.
        switch (this.$classId) {
            case 0:
                FeatureHighlightPopup featureHighlightPopup = this.this$0;
                featureHighlightPopup.popUpWindow = null;
                FeatureHighlightPopup$showPopup$6 attachStateChangeListener =
                        featureHighlightPopup.attachStateChangeListener;
                // The listener is removed from the anchor only if one is registered, and the field
                // is then cleared, so later dismissals skip this step.
                if (attachStateChangeListener != null) {
                    featureHighlightPopup.anchor.removeOnAttachStateChangeListener(
                            attachStateChangeListener);
                    featureHighlightPopup.attachStateChangeListener = null;
                }
                this.this$0.dismissCallback.invoke();
                return;
            default:
                this.this$0.popUpWindow = null;
                return;
        }
    }
}
