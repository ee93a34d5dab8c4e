/*
 * Collects search keywords in a dialog and passes them to a SearchActionListener as an array split
 * on whitespace. The listener comes from newInstance, or from the host activity in onAttach when
 * none was set. With neither, confirm just closes the dialog.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.R;

public class SearchDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog and read by the confirm handler.
     */
    private EditText mKeywordEditText;
    private SearchActionListener mActionListener;

    public interface SearchActionListener {
        public void onSearchStarted(String[] keywords);
    }

    /**
     * The listener is kept in a plain field rather than in the arguments, so it does not survive
     * the system recreating the fragment.
     */
    public static SearchDialogFragment newInstance(SearchActionListener listener) {
        SearchDialogFragment fragment = new SearchDialogFragment();
        fragment.mActionListener = listener;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Re-created by the system without newInstance, the dialog takes its activity as listener.
        if (null == mActionListener && context instanceof SearchActionListener) {
            mActionListener = (SearchActionListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutView = inflater.inflate(R.layout.search_input_window, null);
        mKeywordEditText = layoutView.findViewById(R.id.search_keyword);
        layoutView.findViewById(R.id.search_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input does nothing and leaves the dialog open.
                String text = mKeywordEditText.getText().toString().trim();
                if (text.length() > 0) {
                    // Trimming first keeps split from producing a leading empty string: "  rent
                    // food " becomes "rent  food", which splits into ["rent", "food"].
                    String[] keywords = text.split("\\s+");
                    if (null != mActionListener) {
                        mActionListener.onSearchStarted(keywords);
                    }
                    dismiss();
                }
            }});
        layoutView.findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }});
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layoutView);
        return builder.create();
    }
}
