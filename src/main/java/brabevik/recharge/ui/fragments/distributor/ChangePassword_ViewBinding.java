/*
 * Binds ChangePassword's views: the constructor fills the fragment's annotated fields from the
 * inflated layout and wires the change-password button to onClickChangePassword. unbind undoes
 * both and may run only once per binding.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import brabevik.recharge.R;

public class ChangePassword_ViewBinding<T extends ChangePassword> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener it attached.
   */
  private View view2131296298;

  @UiThread
  public ChangePassword_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a
    // mismatched layout fails here rather than later with a null field.
    target.inLayCurrentPassword = Utils.findRequiredViewAsType(source, R.id.inLayCurrentPassword, "field 'inLayCurrentPassword'", TextInputLayout.class);
    target.inLayNewPassword = Utils.findRequiredViewAsType(source, R.id.inLayNewPassword, "field 'inLayNewPassword'", TextInputLayout.class);
    target.inLayConfirmPassword = Utils.findRequiredViewAsType(source, R.id.inLayConfirmPassword, "field 'inLayConfirmPassword'", TextInputLayout.class);
    target.txtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.txtCurrentPassword, "field 'txtCurrentPassword'", TextInputEditText.class);
    target.txtNewPassword = Utils.findRequiredViewAsType(source, R.id.txtNewPassword, "field 'txtNewPassword'", TextInputEditText.class);
    target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'txtConfirmPassword'", TextInputEditText.class);
    view2131296298 = Utils.findRequiredView(source, R.id.btnChangePassword, "method 'onClickChangePassword'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // change requests.
    view2131296298.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inLayCurrentPassword = null;
    target.inLayNewPassword = null;
    target.inLayConfirmPassword = null;
    target.txtCurrentPassword = null;
    target.txtNewPassword = null;
    target.txtConfirmPassword = null;

    // Removing the listener drops the anonymous class's reference to target.
    view2131296298.setOnClickListener(null);
    view2131296298 = null;

    this.target = null;
  }
}
