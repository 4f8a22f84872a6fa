package com.selvobex.bulkqr;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.selvobex.bulkqr.Page.HistoryQR;
import com.selvobex.bulkqr.Page.Set;

/**
 * Home screen: the history and settings pages under a bottom navigation bar.
 */
public class MainActivity extends FragmentActivity {
    private HistoryQR historyQR;
    private Set set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both pages look up their views through the activity, so both stay added and the tabs
        // only show or hide them. A re-created activity gets them back from the fragment manager.
        if (savedInstanceState == null) {
            historyQR = new HistoryQR();
            set = new Set();
            // set is hidden in the same transaction, so only the history page is ever shown at
            // start.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.id_main_framelayout, historyQR, "history")
                    .add(R.id.id_main_framelayout, set, "set")
                    .hide(set)
                    .commit();
        } else {
            // These tags must match the ones used in add() above, or both fields come back null.
            historyQR = (HistoryQR) getSupportFragmentManager().findFragmentByTag("history");
            set = (Set) getSupportFragmentManager().findFragmentByTag("set");
        }
        BottomNavigationView mNavigation = findViewById(R.id.navigation);
        mNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.id_menu_main:
                        show(historyQR, set);
                        break;
                    case R.id.id_menu_set:
                        show(set, historyQR);
                        break;
                }
                // Returning true makes the bar mark the tapped item as selected.
                return true;
            }
        });
    }

    private void show(Fragment shown, Fragment hidden) {
        // commit() is asynchronous, so the switch takes effect when the fragment manager runs it,
        // not on return.
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }
}
