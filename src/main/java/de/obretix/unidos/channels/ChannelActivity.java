package de.obretix.unidos.channels;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import channels.ChannelListFragment;
import de.obretix.unidos.R;

public class ChannelActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.channel_activity_layout);

		// A new ChannelListFragment is created only when savedInstanceState is null;
		// otherwise the restored fragment is kept.
		if (savedInstanceState == null) {
			ChannelListFragment channelListFragment = new ChannelListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.channel_fragment_container, channelListFragment).commit();
		}

	}
}
