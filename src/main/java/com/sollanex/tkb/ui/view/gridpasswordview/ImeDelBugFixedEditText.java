/*
 * Routes delete presses from the soft keyboard to a registered OnDelKeyListener instead of the
 * field's own deletion. onCreateInputConnection wraps the normal input connection;
 * deleteSurroundingText(1, 0) becomes a DEL key down and up pair, and sendKeyEvent hands each DEL
 * down to the listener when one is set, passing everything else to the wrapped connection.
 */
package com.sollanex.tkb.ui.view.gridpasswordview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 修复删除键不起作用
 */

public class ImeDelBugFixedEditText extends AppCompatEditText {
  public ImeDelBugFixedEditText(Context context) {
      super(context);
  }

  public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
      return new DelInputConnection(super.onCreateInputConnection(outAttrs), true);
  }

  private class DelInputConnection extends InputConnectionWrapper {
      public DelInputConnection(InputConnection target, boolean mutable) {
          super(target, mutable);
      }

      @Override
      public boolean sendKeyEvent(KeyEvent event) {

          // Only the down event is consumed; the up event, and every DEL while no listener is set,
          // reach the wrapped connection.
          if (event.getAction() == KeyEvent.ACTION_DOWN &&
                  event.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                  delKeyListener != null) {
              //处理删除事件
              delKeyListener.onDelKeyPressed();
              return true;
          } else {
              return super.sendKeyEvent(event);
          }
      }

      //检测输入法的退格键是否按下了
      @Override
      public boolean deleteSurroundingText(int beforeLength, int afterLength) {
          // A one-character delete before the cursor is treated as a backspace; with &&, the up
          // event is sent only if the down event returns true.
          if (beforeLength == 1 && afterLength == 0) {
              return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                      && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
          } else {
              return super.deleteSurroundingText(beforeLength, afterLength);
          }
      }
  }

  public interface OnDelKeyListener {
      //检测到删除键按下了
      void onDelKeyPressed();
  }

  private OnDelKeyListener delKeyListener;

  /**
   * Passing null restores normal deletion.
   */
  public void setDelKeyEventListener(OnDelKeyListener listener) {
      this.delKeyListener = listener;
  }

}
