/*
 * Connects a FundTransfer fragment's package-visible view fields to views in its inflated layout.
 * It also sends spinner selections to onSpinnerItemSelected and debounced button clicks to
 * onClickbtnTranfer. The constructor must run after inflation and before any handler can fire.
 * unbind reverses everything once and throws on a second call.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import brabevik.recharge.R;

public class FundTransfer_ViewBinding<T extends FundTransfer> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the selection listener from this view.
   */
  private View spinnerUsersView;

  private View btnTransferView;

  @UiThread
  public FundTransfer_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lnrRoot = Utils.findRequiredViewAsType(source, R.id.lnrRoot, "field 'lnrRoot'", LinearLayout.class);
    // If the view is missing, the lookup throws, and the message names both the field and the
    // handler bound to this id.
    view = Utils.findRequiredView(source, R.id.spinnerUsers, "field 'spinnerUsers' and method 'onSpinnerItemSelected'");
    target.spinnerUsers = Utils.castView(view, R.id.spinnerUsers, "field 'spinnerUsers'", Spinner.class);
    spinnerUsersView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Every argument passes through unchanged, so the fragment receives the raw position and
        // uses it to index its user list.
        target.onSpinnerItemSelected(p0, p1, p2, p3);
      }

      // Nothing is forwarded here, so the fragment's last recorded username survives a cleared
      // selection.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTransfer, "field 'btnTransfer' and method 'onClickbtnTranfer'");
    target.btnTransfer = Utils.castView(view, R.id.btnTransfer, "field 'btnTransfer'", AppCompatButton.class);
    btnTransferView = view;
    // Repeated clicks are ignored until the listener's reset is posted to the main thread, so a
    // quick double tap starts only one transfer request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickbtnTranfer();
      }
    });
    target.txtTransferAmount = Utils.findRequiredViewAsType(source, R.id.txtTransferAmount, "field 'txtTransferAmount'", TextInputEditText.class);
    target.inLayTransferAmount = Utils.findRequiredViewAsType(source, R.id.inLayTransferAmount, "field 'inLayTransferAmount'", TextInputLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, when the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lnrRoot = null;
    target.spinnerUsers = null;
    target.btnTransfer = null;
    target.txtTransferAmount = null;
    target.inLayTransferAmount = null;

    ((AdapterView<?>) spinnerUsersView).setOnItemSelectedListener(null);
    spinnerUsersView = null;
    btnTransferView.setOnClickListener(null);
    btnTransferView = null;

    this.target = null;
  }
}
