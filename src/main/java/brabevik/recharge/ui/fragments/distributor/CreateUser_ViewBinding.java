/*
 * Wires a CreateUser screen to its layout. The constructor finds the root layout, five input
 * layouts and their edit fields in the source view, stores them on the target, and hooks the
 * cancel and create buttons to OnCancel and createUser. unbind reverses this by clearing every
 * field and listener, and works once per binding.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import brabevik.recharge.R;

public class CreateUser_ViewBinding<T extends CreateUser> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can detach the cancel button's listener.
   */
  private View view2131296297;

  private View view2131296302;

  @UiThread
  public CreateUser_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so
    // the layout must contain all eleven views.
    target.lnrRoot = Utils.findRequiredViewAsType(source, R.id.lnrRoot, "field 'lnrRoot'", LinearLayout.class);
    target.inLayUserName = Utils.findRequiredViewAsType(source, R.id.inLayUserName, "field 'inLayUserName'", TextInputLayout.class);
    target.inLayPassword = Utils.findRequiredViewAsType(source, R.id.inLayPassword, "field 'inLayPassword'", TextInputLayout.class);
    target.inLayMobileNo = Utils.findRequiredViewAsType(source, R.id.inLayMobileNo, "field 'inLayMobileNo'", TextInputLayout.class);
    target.inLayShopName = Utils.findRequiredViewAsType(source, R.id.inLayShopName, "field 'inLayShopName'", TextInputLayout.class);
    target.inLayEmailID = Utils.findRequiredViewAsType(source, R.id.inLayEmailID, "field 'inLayEmailID'", TextInputLayout.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextInputEditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", TextInputEditText.class);
    target.txtMobileNo = Utils.findRequiredViewAsType(source, R.id.txtMobileNo, "field 'txtMobileNo'", TextInputEditText.class);
    target.txtShopName = Utils.findRequiredViewAsType(source, R.id.txtShopName, "field 'txtShopName'", TextInputEditText.class);
    target.txtEmailID = Utils.findRequiredViewAsType(source, R.id.txtEmailID, "field 'txtEmailID'", TextInputEditText.class);
    // Only a plain View is needed here, so there is no cast; the description names the handler for
    // the error message.
    view2131296297 = Utils.findRequiredView(source, R.id.btnCancel, "method 'OnCancel'");
    // The debouncing listener suppresses rapid repeat taps, so a quick burst does not call
    // OnCancel over and over.
    view2131296297.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCancel();
      }
    });
    view2131296302 = Utils.findRequiredView(source, R.id.btnCreateUser, "method 'createUser'");
    view2131296302.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lnrRoot = null;
    target.inLayUserName = null;
    target.inLayPassword = null;
    target.inLayMobileNo = null;
    target.inLayShopName = null;
    target.inLayEmailID = null;
    target.txtUserName = null;
    target.txtPassword = null;
    target.txtMobileNo = null;
    target.txtShopName = null;
    target.txtEmailID = null;

    // Removing the listeners drops the anonymous classes' hold on the target.
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;

    this.target = null;
  }
}
