package de.obretix.unidos.preferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import settings.TimetableSettingsFragment;

/**
 * Screen of the timetable settings (TimetableSettingsFragment). The fragment reads the starting
 * intent's extras, such as is_from_grades.
 */
public class TimetableProfessorPreferences extends AppCompatActivity
{
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null)
    {
      getFragmentManager().beginTransaction().replace(android.R.id.content, new TimetableSettingsFragment()).commit();
    }
  }
}
