/*
 * Shows every password kind from PasswordDatabase as an expandable group whose children are that
 * kind's entries, decrypted with the key from AppUtils.getAndroidId. onCreate builds the adapter
 * over groupData and childData once. onResume clears and refills those same two lists from the
 * database, then notifies the adapter, so changes made in a child activity show up on return. A
 * child tap hands the kind and entry ids to the edit screen, and the button and menu start other
 * screens whose request codes are matched in onActivityResult. A ScreenReceiver registered in
 * onCreate and unregistered in onDestroy closes the activity on home press, screen off, user
 * present or a finish request.
 */
package com.obvarex.android.passwordSafer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.obvarex.android.passwordSafer.alipay.AlipayActivity;
import com.umeng.analytics.MobclickAgent;

import app.passwords.AppUtils;
import app.passwords.CryptoUtil;
import app.passwords.PasswordDatabase;
import app.passwords.ScreenReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindList extends AppCompatActivity {
    private ExpandableListView kindListView;
    private PasswordDatabase dbHelper;

    /**
     * One map per kind, in kind-cursor order: pwdkind and pwdnumber are shown by the group layout,
     * and kindid is read back on a child tap. Index i here always lines up with index i of
     * childData.
     */
    private List<Map<String, String>> groupData;
    /**
     * childData.get(i) holds the entries of the kind at groupData.get(i); each map has title,
     * username and userpwd for display, plus pwdid for the edit screen.
     */
    private List<List<Map<String, String>>> childData;
    private SimpleExpandableListAdapter adapter;

    /**
     * Key passed to CryptoUtil.decrypt for every displayed field; set in onCreate before onResume
     * first reads entries.
     */
    private String userKey;
    /**
     * Reused for every child tap; its kind and entry extras are overwritten each time before it is
     * started.
     */
    private Intent editIntent;
    private Intent helpIntent;

    private Context context;
    private Resources resources;

    private ScreenReceiver screenMonitor;

    /**
     * A final field with a constant initializer, so it can serve as the case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 11;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("PasswordSafer", "KindList:onActivityResult:---");
        switch (requestCode) {
            case 19:
                Log.d("PasswordSafer", "-------1");
                // For backup, result 93 constructs a SessionGuard only when
                // AppUtils.isTrialExpired is true, result 94 constructs one in every case, and any
                // other result does nothing.
                switch (resultCode) {
                    case 93:
                        Log.d("PasswordSafer", "------11");
                        if (AppUtils.isTrialExpired(context))
                            new SessionGuard(context);
                        break;
                    case 94:
                        Log.d("PasswordSafer", "-----12");
                        new SessionGuard(context);
                }
                break;
            case 9: // 9编辑密码, 10增加密码
                break;
            case 99: // 捐赠
                // A result of 1 stores the current time in milliseconds under PREFS_PAY_TIME
                // before the success toast; any other result, a cancel included, shows the failure
                // toast.
                if (resultCode == 1) {
                    AppUtils.putLongPref(context, "PREFS_PAY_TIME", System.currentTimeMillis());
                    AppUtils.showToast(context, getString(R.string.pay_success));
                } else
                    AppUtils.showToast(context, getString(R.string.pay_failed));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 设置内容显示
        setContentView(R.layout.kindlist);

        Log.d("PasswordSafer", "KindList:onCreate---");
        // From API 21, the translucent-status flag is cleared and system-bar background drawing is
        // enabled, which setStatusBarColor needs in order to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_background));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, storage write access is requested at runtime; a refusal finishes the
            // activity in onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(null);

        context = this;
        resources = getResources();

        // The listener gets this activity so its callbacks can call finish. The receiver is an
        // inner instance of ScreenReceiver, so it is created through screenMonitor, and both are
        // assigned before register is called.
        screenMonitor = new ScreenReceiver(this, true);
        screenMonitor.listener = new ScreenEventListener(this);
        screenMonitor.receiver = screenMonitor.new ScreenEventReceiver();
        screenMonitor.register();

        userKey = AppUtils.getAndroidId(this);

        editIntent = new Intent(this, EditPasswordActivity.class);
        helpIntent = new Intent(this, HelpActivity.class);

        // Default kinds are ensured before onResume queries kinds, so the group list is not empty
        // on a fresh database.
        dbHelper = new PasswordDatabase(this);
        dbHelper.populateDefaultKinds();

        groupData = new ArrayList<>();
        childData = new ArrayList<>();

        // Groups bind pwdkind and pwdnumber, and children bind title, username and userpwd. kindid
        // and pwdid sit in the same maps but are not bound. The adapter works on the very lists
        // passed here, which is why onResume edits them in place instead of replacing them.
        adapter = new SimpleExpandableListAdapter(
                this, groupData, R.layout.group, new String[]{"pwdkind", "pwdnumber"}, new int[]{R.id.group_pwdkind, R.id.group_pwdnumber}, childData, R.layout.child, new String[]{"title", "username", "userpwd"}, new int[]{R.id.child_pwdtitle, R.id.child_username, R.id.child_password}
        );


        kindListView = (ExpandableListView) findViewById(R.id.lvKind);
        AppUtils.setGroupIndicatorBounds(this, kindListView, 35, 10);
        kindListView.setAdapter(adapter);

        kindListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() { // mark kindid and pwdid in intent
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int kindPosition, int pwdPosition, long id) {
                editIntent.putExtra("com.obvarex.android.passwordSafer.intentExtraName_kindId", groupData.get(kindPosition).get("kindid"));
                Map<String, String> map = childData.get(kindPosition).get(pwdPosition);
                String pwdid = map.get("pwdid");
                editIntent.putExtra("com.obvarex.android.passwordSafer.intentExtraName_pwdId", pwdid);
                startActivityForResult(editIntent, 9);
                return false;
            }
        });

        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.pink)));
        fab1.setRippleColor(resources.getColor(R.color.pink_pressed));
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an expired trial, the button shows a snackbar whose action opens the
                // payment screen with code 99 instead of the add screen.
                if (AppUtils.isTrialExpired(context))
                    Snackbar.make(findViewById(R.id.container), R.string.trial_expired, Snackbar.LENGTH_LONG).setAction(R.string.register_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(context, AlipayActivity.class), 99);
                        }
                    }).show();
                else
                    startActivityForResult(new Intent(context, AddPasswordActivity.class), 10);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { // 菜单相关
        // The menu resource is chosen from the trial state at the time the menu is created;
        // kindlist_pay holds the miPay item used below.
        if (AppUtils.isTrialExpired(context))
            getMenuInflater().inflate(R.menu.kindlist_pay, menu);
        else
            getMenuInflater().inflate(R.menu.kindlist, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // 释放所有资源
        super.onDestroy();
        Log.d("PasswordSafer", "KindList:onDestroy---");
        // Closes the database opened in onCreate and unregisters the receiver, so screen events
        // stop after destruction.
        if (dbHelper != null) dbHelper.database.close();
        screenMonitor.unregister();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // 菜单列表点击事件
        // Only backup and payment are started for a result (codes 19 and 99); the other items
        // start screens without a result.
        switch (item.getItemId()) {
            case R.id.miBackup:
                startActivityForResult(new Intent(this, BackupActivity.class), 19);
                break;
            case R.id.miEditEntryPassword:
                startActivity(new Intent(this, EditEntryActivity.class));
                break;
            case R.id.miPay:
                startActivityForResult(new Intent(context, AlipayActivity.class), 99);
                break;
            case R.id.miHelp:
                // The helpAbout extra tells HelpActivity which content to show; here it is always
                // "help".
                helpIntent.putExtra("com.obvarex.android.passwordSafer.intentExtraName_helpAbout", "help");
                startActivity(helpIntent);
                break;
            case R.id.miFeedback:
                startActivity(new Intent(this, FeedbackActivity2.class));
                break;
            case R.id.miDownload:
                startActivity(new Intent(this, AllAppsActivity2.class));
                break;
        }

        // The base class result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.d("PasswordSafer", "KindList:onPause---");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since a single permission is requested; an empty
        // result array, as delivered when the request is interrupted, is ignored.
        if (grantResults != null && grantResults.length != 0) {
            switch (requestCode) {
                case permissionRequestCode:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                    }

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.d("PasswordSafer", "KindList:onResume---");

        // Both lists are emptied first; otherwise each resume would append a second copy of every
        // kind.
        groupData.clear();
        childData.clear();

        Cursor kindCursor = dbHelper.getKindCursor();
        while (kindCursor.moveToNext()) {
            int kindid = kindCursor.getInt(0);
            String kindname = kindCursor.getString(1);
            Cursor cursor1 = dbHelper.getPasswordsByKind(kindid);
            // A null cursor counts as zero entries, so the group still appears with its count.
            int tempItemNumber = cursor1 == null ? 0 : cursor1.getCount();

            Map<String, String> curGroupMap = new HashMap<>();
            groupData.add(curGroupMap);
            curGroupMap.put("pwdkind", kindname);
            // For example, 3 entries give the label " ( 3 )".
            curGroupMap.put("pwdnumber", " ( " + tempItemNumber + " )");
            curGroupMap.put("kindid", new Integer(kindid).toString());

            List<Map<String, String>> children = new ArrayList<>();

            // Decryption happens only for kinds with entries. On the first failure, a toast is
            // shown and finish is requested, and the break leaves only this kind's loop. The outer
            // loop still completes and the adapter is still notified.
            if (tempItemNumber != 0) {
                String title = "";
                String username = "";
                String password = "";
                // Column positions are looked up once per cursor; the entry id is read from column
                // 0.
                int titleIndex = cursor1.getColumnIndex("title");
                int userIndex = cursor1.getColumnIndex("username");
                int pwdIndex = cursor1.getColumnIndex("password");
                while (cursor1.moveToNext()) {
                    Map<String, String> curChildMap = new HashMap<>();
                    try {
                        title = CryptoUtil.decrypt(userKey, cursor1.getString(titleIndex));
                        username = CryptoUtil.decrypt(userKey, cursor1.getString(userIndex));
                        password = CryptoUtil.decrypt(userKey, cursor1.getString(pwdIndex));
                    } catch (Exception e) {
                        AppUtils.showToast(context, getResources().getString(R.string.fatal_error));
                        finish();
                        break;
                    }
                    curChildMap.put("title", title);
                    curChildMap.put("username", username);
                    curChildMap.put("userpwd", password);
                    curChildMap.put("pwdid", new Integer(cursor1.getInt(0)).toString());
                    children.add(curChildMap);
                }

            }
            cursor1.close();
            childData.add(children);
        }
        kindCursor.close();
        // Refreshes the expandable list from the rebuilt groupData and childData.
        adapter.notifyDataSetChanged();

    }

    /**
     * Static nested class that reaches the activity only through the kindList field given to it.
     * Screen on and home long press only log; home press, screen off, user present and finish
     * requests all close the activity.
     */
    static final class ScreenEventListener implements ScreenReceiver.ScreenListener {
        final KindList kindList;

        ScreenEventListener(KindList list) {
            kindList = list;
        }

        @Override
        public final void onScreenOn() {
            Log.d("PasswordSafer", "main:onScreenPressed()----");
        }

        @Override
        public final void onHomePressed() {
            Log.d("PasswordSafer", "main:onHomePressed()----");
            kindList.finish();
        }

        @Override
        public final void onHomeLongPressed() {
            Log.d("PasswordSafer", "main:onHomeLongPressed()----");
        }

        @Override
        public final void onScreenOff() {
            Log.d("PasswordSafer", "main:offScreenPressed()----");
            kindList.finish();
        }

        @Override
        public final void onUserPresent() {
            Log.d("PasswordSafer", "main:onUserPresent()----");
            kindList.finish();
        }

        @Override
        public final void onFinishRequested() {
            Log.d("PasswordSafer", "main:onFinish()----");
            kindList.finish();
        }

    }
}
