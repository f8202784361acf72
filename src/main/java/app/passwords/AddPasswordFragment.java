/*
 * Lets the user add, delete or rename password kinds stored through PasswordDatabase. onCreateView
 * wires the views and listeners, and onResume opens a fresh database and fills the spinner.
 * onPause closes the database helper. The spinner's selection listener records the chosen kind's
 * id and name. The submit click handler then branches on the recorded radio id, writes to the
 * database, and after a success reloads the spinner and calls refresh on the hosting activity.
 */
package app.passwords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvarex.android.passwordSafer.AddPasswordActivity;
import com.obvarex.android.passwordSafer.R;

import app.text.TextHelper;

/**
 * Screen for adding, deleting and renaming password kinds. The checked radio button's id, stored
 * in checkedModeId, chooses which action the submit button runs.
 */
public class AddPasswordFragment extends Fragment implements View.OnClickListener {
    public Spinner kind;
    public ArrayAdapter<String> kinds;
    public LinearLayout layoutKind;
    public LinearLayout layoutKindName;
    public RadioGroup mode;
    public RadioButton rbAdd;
    public Button submit;
    public TextView textHint;
    public TextView textTitle;
    public EditText kindNameEdit;
    /**
     * Holds the view id of the checked radio button, written only by the RadioGroup listener;
     * onClick switches on it and does nothing for any other id.
     */
    public int checkedModeId;
    /**
     * kindNames and kindIds are parallel arrays indexed by spinner position, so kindIds[i] is the
     * database id of the kind shown as kindNames[i]; both stay null until reloadKinds first runs.
     */
    public String[] kindNames = null;
    public int[] kindIds = null;
    /**
     * Database id of the kind chosen in the spinner, or -1 when nothing is chosen; delete and
     * rename refuse to act while it is -1.
     */
    public int selected = -1;
    public AddPasswordActivity activity = null;
    public RefreshListener listener = null;
    /**
     * Replaced with a new instance on every onResume; its helper is closed on every onPause.
     */
    public PasswordDatabase dao = null;

    /**
     * Implemented by the hosting activity and called after each successful add, delete or rename.
     */
    public interface RefreshListener {
        void refresh();
    }

    /**
     * Reads every kind row, taking column 0 as the id and column 1 as the name, and installs a new
     * adapter on the spinner. It needs dao (set in onResume) and activity (set in onCreateView),
     * so it must not run before both exist.
     */
    public final void reloadKinds() {
        Cursor cursor = this.dao.getKindCursor();
        // Both arrays are sized from the row count, so they always match each other and the number
        // of spinner entries.
        this.kindNames = new String[cursor.getCount()];
        this.kindIds = new int[cursor.getCount()];
        int offset = 0;
        while (cursor.moveToNext()) {
            this.kindIds[offset] = cursor.getInt(0);
            this.kindNames[offset] = cursor.getString(1);
            offset++;
        }
        cursor.close();
        // The adapter wraps kindNames directly, so the arrays must be rebuilt and a new adapter
        // set each time, not edited in place.
        this.kinds = new ArrayAdapter<>(this.activity, R.layout.simple_spinner_item, this.kindNames);
        this.kinds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.kind.setAdapter(this.kinds);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        long result;
        // Only the submit button has this listener, so other ids fall through and are ignored.
        if (v.getId() == R.id.btnSubmitKind) {
            // Surrounding whitespace is removed first, so a name of only spaces counts as empty.
            String kindName = this.kindNameEdit.getText().toString().trim();
            // The check runs before the mode switch, so it applies to delete too; there the name
            // field is hidden, and the spinner listener fills it with the selected kind's name.
            if ("".equals(kindName)) {
                this.activity.showSnackbar(R.string.kind_name_empty);
                return;
            }
            switch (this.checkedModeId) {
                case R.id.rbAddKind:
                    // A new id of -1 or lower is treated as failure; the field is cleared only on
                    // success, so a failed name stays for editing.
                    long newId = this.dao.addKind(kindName);
                    if (newId > -1) {
                        this.activity.showSnackbar(R.string.kind_add_success);
                        this.kindNameEdit.setText("");
                        reloadKinds();
                        this.listener.refresh();
                        return;
                    }
                    this.activity.showSnackbar(R.string.kind_add_fail);
                    return;
                case R.id.rbDeleteKind:
                    int id = this.selected;
                    // -1 is the marker for "no kind selected", so only non-negative ids reach the
                    // database.
                    if (id > -1) {
                        if (this.dao == null) {
                            throw null;
                        }
                        try {
                            // Counts the password rows whose kindid equals the selected id; a kind
                            // is deleted only when that count is zero.
                            Cursor cursor = this.dao.database.query("tblPassword", new String[]{"_id", "title"}, "kindid=" + id, null, null, null, null);
                            int numLeft = cursor.getCount();
                            cursor.close();
                            if (numLeft > 0) {
                                // a negative result tells that passwords still use this kind
                                result = numLeft * (-100);
                            } else {
                                // delete returns the number of removed rows, which is zero or
                                // more, so it always lands in the success branch below.
                                result = this.dao.database.delete("tblPasswordKind", "_id=" + id, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception from the count or the delete maps to -1, the failure
                            // code.
                            result = -1;
                        }
                        // Three result ranges: 0 or more is success, exactly -1 is an error, below
                        // -1 is in use. For example, two passwords of this kind give 2 * -100 =
                        // -200, which shows kind_in_use.
                        if (result > -1) {
                            this.activity.showSnackbar(R.string.kind_delete_success);
                            reloadKinds();
                            this.listener.refresh();
                            return;
                        } else if (result == -1) {
                            this.activity.showSnackbar(R.string.kind_delete_fail);
                            return;
                        } else if (result < -1) {
                            this.activity.showSnackbar(R.string.kind_in_use);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        this.activity.showSnackbar(R.string.kind_not_chosen);
                        return;
                    }
                case R.id.rbRenameKind:
                    int kindId = this.selected;
                    if (kindId > -1) {
                        if (this.dao == null) {
                            throw null;
                        }
                        ContentValues values = new ContentValues();
                        values.put("kindname", kindName);
                        // Writes the trimmed name into kindname of the row whose _id matches the
                        // selected kind.
                        long updated = this.dao.database.update("tblPasswordKind", values, TextHelper.concatInt("_id=", kindId), null);
                        // update reports the number of changed rows, and any count of zero or more
                        // takes the success path.
                        if (updated > -1) {
                            this.activity.showSnackbar(R.string.kind_rename_success);
                            reloadKinds();
                            this.listener.refresh();
                            return;
                        }
                        this.activity.showSnackbar(R.string.kind_rename_fail);
                        return;
                    }
                    this.activity.showSnackbar(R.string.kind_not_chosen);
                    return;
                default:
                    return;
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // dao is still null if the fragment pauses before its first resume, hence the check.
        if (this.dao != null) {
            this.dao.helper.close();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // A new database object is made each time because onPause closed the previous one's
        // helper.
        this.dao = new PasswordDatabase(this.activity);
        this.dao.populateDefaultKinds();
        // Runs after the default kinds are populated, so the spinner shows them on the first
        // resume.
        reloadKinds();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_kind, viewGroup, false);
        this.layoutKind = view.findViewById(R.id.llKind);
        this.layoutKindName = view.findViewById(R.id.llKindName);
        this.textTitle = view.findViewById(R.id.tvKindTitle);
        this.textHint = view.findViewById(R.id.tvKindHint);
        this.kindNameEdit = view.findViewById(R.id.etKindName);
        this.submit = view.findViewById(R.id.btnSubmitKind);
        // The fragment itself handles the click and tells buttons apart by view id in onClick.
        this.submit.setOnClickListener(this);
        this.mode = view.findViewById(R.id.rgKindMode);
        this.rbAdd = view.findViewById(R.id.rbAddKind);
        // Every view this listener touches is looked up above, before rbAdd is checked below, so
        // the first callback finds them non-null.
        this.mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checked) {
                AddPasswordFragment.this.checkedModeId = checked;
                switch (checked) {
                    case R.id.rbAddKind:
                        // Add mode hides the kind spinner row and clears the name field, so a new
                        // kind starts from an empty name.
                        AddPasswordFragment.this.layoutKind.setVisibility(View.GONE);
                        AddPasswordFragment.this.layoutKindName.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.textHint.setText(R.string.kind_hint_add);
                        AddPasswordFragment.this.submit.setText(R.string.kind_button_add);
                        AddPasswordFragment.this.kindNameEdit.setText("");
                        return;
                    case R.id.rbDeleteKind:
                        // Delete mode hides the name row and shows only the spinner; the name
                        // field keeps its text, which the empty check in onClick still reads.
                        AddPasswordFragment.this.layoutKind.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.layoutKindName.setVisibility(View.GONE);
                        AddPasswordFragment.this.textTitle.setText(R.string.kind_title_delete);
                        AddPasswordFragment.this.submit.setText(R.string.kind_button_delete);
                        return;
                    case R.id.rbRenameKind:
                        // Rename shows both rows: the spinner picks the kind and the field,
                        // prefilled on selection, holds the new name.
                        AddPasswordFragment.this.layoutKind.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.layoutKindName.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.textTitle.setText(R.string.kind_title_rename);
                        AddPasswordFragment.this.textHint.setText(R.string.kind_hint_rename);
                        AddPasswordFragment.this.submit.setText(R.string.kind_button_rename);
                        return;
                    default:
                        return;
                }
            }
        });
        // Checking add here triggers the listener above, so checkedModeId and the layout start in
        // add mode.
        this.rbAdd.setChecked(true);
        this.kind = view.findViewById(R.id.spKind);
        this.kind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // kindIds is null until onResume runs reloadKinds. Selection events depend on the
                // adapter being set there first.
                AddPasswordFragment.this.selected = AddPasswordFragment.this.kindIds[position];
                // Prefills the name field with the chosen kind's name and moves the cursor to its
                // end, ready for renaming.
                AddPasswordFragment.this.kindNameEdit.setText(AddPasswordFragment.this.kindNames[position]);
                AddPasswordFragment.this.kindNameEdit.setSelection(AddPasswordFragment.this.kindNameEdit.length());
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView<?> adapterView) {
                AddPasswordFragment.this.selected = -1;
            }
        });
        // Runs before any adapter is set; the spinner gets its items only when reloadKinds runs in
        // onResume.
        this.kind.setSelection(0);
        // Stored here because reloadKinds uses it as the adapter's context and onClick uses it for
        // snackbars.
        this.activity = (AddPasswordActivity) getActivity();
        try {
            // The assignment compiles, so AddPasswordActivity is already a RefreshListener and
            // refresh calls go straight to the host.
            this.listener = this.activity;
            return view;
        } catch (ClassCastException classCastException) {
            throw new ClassCastException(this.activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
