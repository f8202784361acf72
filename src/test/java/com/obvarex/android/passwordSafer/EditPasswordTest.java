package com.obvarex.android.passwordSafer;

import android.widget.ExpandableListView;

final class EditPasswordTest {
    /** Taps the first entry of the kind at kindPosition in the list and shows the edit screen. */
    static EditPasswordActivity open(KindList list, int kindPosition) {
        ExpandableListView view = list.findViewById(R.id.lvKind);
        view.expandGroup(kindPosition);
        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(kindPosition, 0)), 0);
        return App.<EditPasswordActivity>next(list).get();
    }
}
