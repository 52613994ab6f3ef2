/*
 * Connects PaymentRequest's annotated fields and handlers to the inflated layout. The constructor
 * finds each view by ID, casts it to the field's type and stores it in the target. It then puts a
 * click listener on the button and selection listeners on both spinners, each passing the event on
 * to the target. unbind undoes all of this and may run only once, since a second call throws.
 */
package brabevik.recharge.ui.fragments.distributor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import brabevik.recharge.R;

/**
 * Generic over T, so a subclass of PaymentRequest can use the same binding.
 */
public class PaymentRequest_ViewBinding<T extends PaymentRequest> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the views that received listeners, so unbind can detach them.
   */
  private View view2131296311;

  private View view2131296569;

  private View view2131296570;

  @UiThread
  public PaymentRequest_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the ID is missing or the view has the wrong type; the string names the field in
    // that error.
    target.lnrRoot = Utils.findRequiredViewAsType(source, R.id.lnrRoot, "field 'lnrRoot'", LinearLayout.class);
    target.txtRequestAmount = Utils.findRequiredViewAsType(source, R.id.txtRequestAmount, "field 'txtRequestAmount'", EditText.class);
    target.txtRequestNumber = Utils.findRequiredViewAsType(source, R.id.txtRequestNumber, "field 'txtRequestNumber'", EditText.class);
    target.txtRemarks = Utils.findRequiredViewAsType(source, R.id.txtRemarks, "field 'txtRemarks'", EditText.class);
    target.txtNotes = Utils.findRequiredViewAsType(source, R.id.txtNotes, "field 'txtNotes'", EditText.class);
    // The view is looked up once and used both for the field and for the listener.
    view = Utils.findRequiredView(source, R.id.btnPaymentRequest, "field 'btnPaymentRequest' and method 'OnbtnClick'");
    target.btnPaymentRequest = Utils.castView(view, R.id.btnPaymentRequest, "field 'btnPaymentRequest'", AppCompatButton.class);
    view2131296311 = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so a double tap sends one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnbtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.spinnerPaymentMode, "field 'spinnerPaymentMode' and method 'onItemSelected'");
    target.spinnerPaymentMode = Utils.castView(view, R.id.spinnerPaymentMode, "field 'spinnerPaymentMode'", Spinner.class);
    view2131296569 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // The AdapterView is cast to AppCompatSpinner and only the position is passed on; the
        // clicked view and the row id are dropped.
        target.onItemSelected(Utils.<AppCompatSpinner>castParam(p0, "onItemSelected", 0, "onItemSelected", 0), p2);
      }

      // No selection is ignored, so the last recorded value stays in the target.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.spinnerPaymentType, "field 'spinnerPaymentType' and method 'onItemSelected'");
    target.spinnerPaymentType = Utils.castView(view, R.id.spinnerPaymentType, "field 'spinnerPaymentType'", Spinner.class);
    view2131296570 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(Utils.<AppCompatSpinner>castParam(p0, "onItemSelected", 0, "onItemSelected", 0), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lnrRoot = null;
    target.txtRequestAmount = null;
    target.txtRequestNumber = null;
    target.txtRemarks = null;
    target.txtNotes = null;
    target.btnPaymentRequest = null;
    target.spinnerPaymentMode = null;
    target.spinnerPaymentType = null;

    view2131296311.setOnClickListener(null);
    view2131296311 = null;
    ((AdapterView<?>) view2131296569).setOnItemSelectedListener(null);
    view2131296569 = null;
    ((AdapterView<?>) view2131296570).setOnItemSelectedListener(null);
    view2131296570 = null;

    // Clearing target makes any later unbind call throw.
    this.target = null;
  }
}
