// Stand-in for the YYViewSDK library (not served by any registry): callback with the text typed in an input dialog.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
