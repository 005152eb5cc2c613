package com.torvelin.report;

import com.torvelin.settilement.DatePickerDialogFragment;

/**
 * The same date picker, under the name the report and list screens use.
 */
public class DatePickerDialogFragmentReport extends DatePickerDialogFragment {
}
