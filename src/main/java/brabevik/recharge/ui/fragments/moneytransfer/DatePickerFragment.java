/*
 * Shows a date picker dialog and writes the chosen date into a given EditText as yyyy-MM-dd. The
 * field's view id is stored in the arguments. When the system recreates the fragment through the
 * empty constructor and the field reference is lost, onDateSet looks the field up in the activity
 * again by that id.
 */
package brabevik.recharge.ui.fragments.moneytransfer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    /**
     * Set only by the one-argument constructor. It is null after recreation until onDateSet looks
     * it up again.
     */
    EditText txtFrom;

    public DatePickerFragment() {
    }

    public DatePickerFragment(EditText txtFrom) {
        this.txtFrom=txtFrom;
        Bundle args=new Bundle();
        args.putInt("txtFrom",txtFrom.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {


        if (txtFrom == null) {
            // Recreated by the system with no field handed in: find it again by its id.
            txtFrom=(EditText) getActivity().findViewById(getArguments().getInt("txtFrom"));
        }
        // Writes only while the picker view is shown. Otherwise the callback changes nothing.
        if (view.isShown()) {

            Calendar todayCal = Calendar.getInstance();
            String   format= "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            String todayDate= sdf.format(todayCal.getTime());

            Calendar cldr = Calendar.getInstance();
            // The month is zero-based, as both DatePicker and Calendar.set use it. For example,
            // month 0 and day 5 format as "-01-05" after the year.
            cldr.set(year, month, day);

            format= "yyyy-MM-dd";
            sdf = new SimpleDateFormat(format);
            String dateString= sdf.format(cldr.getTime());
            SimpleDateFormat sourceFormat = new SimpleDateFormat(format);

            try {
                // Parsing and formatting with the same pattern returns the same string. The
                // field's tag gets today's date and its text gets the picked date, both in
                // yyyy-MM-dd.
                Date dateTest = sourceFormat.parse(dateString);
                dateString = sourceFormat.format(dateTest);

                txtFrom.setTag(todayDate);
                txtFrom.setText(dateString);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }




    }
}
