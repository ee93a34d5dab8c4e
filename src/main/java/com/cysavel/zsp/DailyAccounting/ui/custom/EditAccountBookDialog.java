/*
 * Shows a dialog that either creates a new account book or edits the name and note of an existing
 * one, depending on whether a "book" entity arrives in the arguments. The host must be
 * AccountBookAtv, whose view model does the database writes and whose callbacks get the result. On
 * confirm, writes run on the disk-IO executor, and each successful write is logged through
 * DeltaDataRecorder as an "insert" or "update" on "account_books". The activity is then told on
 * the main thread. A new book also gets default categories for the type picked in the spinner,
 * inserted after the book row.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.DaApplication;
import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.AccountBookEntity;
import com.cysavel.zsp.DailyAccounting.sync.DeltaDataRecorder;
import com.cysavel.zsp.DailyAccounting.ui.main.AccountBookAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.DBTools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增、编辑账本的对话框。
 */
public class EditAccountBookDialog extends DialogFragment {
    private EditText mNameEdt;
    private EditText mNoteEdt;
    private Spinner mCatg;
    /**
     * Type names from the "category_type" argument; only the create-mode spinner adapter reads
     * them.
     */
    private String[] book_types;
    /**
     * Null selects create mode; otherwise edit mode, and this same entity is changed and handed
     * back to the activity.
     */
    private AccountBookEntity mBook;

    /**
     * Receives one operation record for each database write that reports success.
     */
    private DeltaDataRecorder mOptionRecorder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any other host activity makes this cast throw ClassCastException.
        AccountBookAtv activity = (AccountBookAtv) getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.custom_dialog_edit_ab, null, false);
        mOptionRecorder = new DeltaDataRecorder((DaApplication) activity.getApplication());

        // Without arguments mBook stays null, so the dialog opens in create mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            book_types = bundle.getStringArray("category_type");
            mBook = (AccountBookEntity) bundle.getSerializable("book");
        }


        TextView titleTv = rootView.findViewById(R.id.edit_ab_title);
        mNameEdt = rootView.findViewById(R.id.dialog_edt_ab_name);
        mNoteEdt = rootView.findViewById(R.id.dialog_edt_ab_note);

        if (mBook != null) {
            titleTv.setText(R.string.main_edit_ab_title);
            mNameEdt.setText(mBook.getName());
            mNoteEdt.setText(mBook.getNote());
            // The book type cannot be changed when editing; INVISIBLE hides the spinner and its
            // label but keeps their layout space.
            rootView.findViewById(R.id.dialog_spinner_ab_type).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.dialog_tv_ab_type).setVisibility(View.INVISIBLE);
        } else {
            titleTv.setText(R.string.main_new_ab_title);
            mNameEdt.setText("");
            mNoteEdt.setText("");
            // mCatg is only assigned here, so only the create path may read the selected type.
            initCategorySpinner(rootView);
        }

        View.OnClickListener ok = v -> {
            Editable nameEditable = mNameEdt.getText();
            // A null Editable is read as an empty string, so the check below also covers it.
            final String newName = nameEditable == null ? "" : nameEditable.toString();
            Editable noteEditable = mNoteEdt.getText();
            final String newNote = noteEditable == null ? "" : noteEditable.toString();
            // A blank name shows a toast and keeps the dialog open; an empty note is allowed.
            if (BaseTools.isEmpty(newName)) {
                Toast.makeText(activity, R.string.validate_account_book_name,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            DaApplication application = (DaApplication) getActivity().getApplication();
            if (application != null) {
                if (mBook == null) {
                    //新建
                    final AccountBookEntity book = new AccountBookEntity();
                    book.setName(newName);
                    book.setNote(newNote);
                    Date time = new Date(System.currentTimeMillis());
                    book.setCreateTime(time);
                    application.getAppExecutors().diskIO().execute(() -> {
                        // insertBook returns the new row id; a value above zero is taken as
                        // success.
                        long bookId = activity.getAccountBookViewModel().insertBook(book);
                        if (bookId > 0) {
                            // The id is set before toJSON so the recorded insert payload carries
                            // it.
                            book.setId((int) bookId);
                            mOptionRecorder.addOperation("insert", "account_books", bookId, book.toJSON().toString());
                        }

                        // This is queued as a second disk-IO task from inside the first, so it
                        // starts only after the book id has been assigned.
                        application.getAppExecutors().diskIO().execute(() -> {
                            // The selected spinner string names the category set to insert for the
                            // new book.
                            DBTools.insertDefaultCategories(application, book.getId(), (String) mCatg.getSelectedItem(), true);
                            application.getAppExecutors().mainThread().execute(() -> {
                                // Activity callbacks touch the UI, so they are posted to the
                                // main-thread executor.
                                activity.onNewAccountBookAction(book);
                            });
                        });
                    });

                } else {
                    //修改
                    mBook.setName(newName);
                    // The entity is changed on the UI thread before the background update runs, so
                    // it holds the new values whatever the update returns.
                    mBook.setNote(newNote);
                    application.getAppExecutors().diskIO().execute(() -> {
                        // The returned count of affected rows decides whether an operation is
                        // recorded.
                        int rowId = activity.getAccountBookViewModel().updateBook(mBook);  // update operate in database
                        //update success
                        if (rowId > 0) {
                            // Only name and note go into the update record, while an insert
                            // records the whole entity JSON.
                            JSONObject newData = new JSONObject();
                            try {
                                newData.put("name", mBook.getName());
                                newData.put("note", mBook.getNote());
                            } catch (JSONException e) {
                                // A JSONException is only logged, and the record is still added
                                // with the fields put so far.
                                e.printStackTrace();
                            }
                            mOptionRecorder.addOperation("update", "account_books", mBook.getId(), newData.toString());
                        }
                        // The activity is notified whether or not the update changed any row.
                        application.getAppExecutors().mainThread().execute(() -> {
                            activity.onEditAccountBookAction(mBook);
                        });
                    });

                }
                // The keyboard is hidden at once, without waiting for the background writes.
                BaseTools.hideSoftInputKeyBoard(activity, v.getWindowToken());
            }
            // The dialog closes even when no application is found, and in that case nothing is
            // saved.
            dismiss();
        };
        View.OnClickListener cancel = v -> {
            BaseTools.hideSoftInputKeyBoard(activity, v.getWindowToken());
            dismiss();
        };
        View confirmBtn = rootView.findViewById(R.id.new_dialog_ok_btn);
        confirmBtn.setOnClickListener(ok);
        View cancelBtn = rootView.findViewById(R.id.new_dialog_cancel_btn);
        cancelBtn.setOnClickListener(cancel);


        // The confirm and cancel buttons come from the custom layout, not from the builder.
        return new AlertDialog.Builder(activity)
                .setView(rootView)
                .create();
    }

    private void initCategorySpinner(View rootView) {
        mCatg = rootView.findViewById(R.id.dialog_spinner_ab_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_sp_item_text, book_types) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh row and ignores convertView.
                View v = getLayoutInflater().inflate(R.layout.custom_sp_dropdownview, null);
                TextView textPl_tv = v.findViewById(R.id.dropdown_item_text);
                ImageView img = v.findViewById(R.id.dropdown_item_iv);
                String categoryName = getItem(position);

                textPl_tv.setText(categoryName);
                // The row at the current selection gets the check icon, and every other row gets
                // the drop-down icon.
                if (mCatg.getSelectedItemPosition() == position) {
                    img.setImageResource(R.drawable.ic_orange_check);
                } else {
                    img.setImageResource(R.drawable.ic_spinner_drop_down);
                }
                return v;
            }
        };
        // The overridden getDropDownView inflates its own rows, so this resource does not shape
        // them.
        adapter.setDropDownViewResource(R.layout.custom_sp_dropdownview);
        mCatg.setAdapter(adapter);
    }
}
