package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/** Stand-in for androidx's AppCompatActivity: the project's screens use only the Activity API. */
public class AppCompatActivity extends FragmentActivity {
}
