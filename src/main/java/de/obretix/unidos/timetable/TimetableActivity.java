package de.obretix.unidos.timetable;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.obretix.unidos.R;

import schedule.TimetableFragment;

public class TimetableActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        n0().u(true);

        setContentView(R.layout.activity_fragment);
        TimetableFragment frag = new TimetableFragment();
        b0().p().b(2131296456,frag).i();


    }
}
