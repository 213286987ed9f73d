/*
 * Shows three Bluetooth connection-type labels in a list. When one is tapped, it sets the matching
 * SecurityLevel on the shared ObcCommunicationControl instance and closes the screen. The list
 * position is the only link between a label in connectionTypes and the mode it selects, so the
 * array order and the if-chain in the click listener must change together. Each resume redraws the
 * top bar and the list through renderView and updateUi.
 */
package com.galdavik.txflexapp.activities;

import app.adapters.StringArrayAdapter;
import app.connection.ObcCommunicationControl;
import app.messaging.SecurityLevel;
import app.util.Utility;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;

public final class FunctionSettingActivity extends BaseActivity
{
	public ListView listView;
	public View topBarView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.function_setting_fragment);
        topBarView = findViewById(R.id.layout_top_bar);

		listView = findViewById(R.id.list_function);
		// The adapter is built from the static connectionTypes array, so row i shows
		// connectionTypes[i], and the click listener depends on that index.
		final StringArrayAdapter adapter = new StringArrayAdapter(this, connectionTypes);
		listView.setAdapter(adapter);
		listView.setScrollbarFadingEnabled(false);
		setItemClickListener();
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new FunctionItemClickListener());
	}

	@Override
	public void onGoToTechnicalConfigurationPopup()
	{
		// Passes this screen and the value 8 to the shared technical-config parser. The other
		// screens here pass their own values.
		Utility.parseTechnicalConfig(this, 8);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
        renderView();
	}

	@Override
    public void renderView() {
        super.renderView();
        updateUi();
    }

	/**
	 * topBarView is null until onCreate finds it, hence the check.
	 */
	public void clearTopBarBackground() {
        if (topBarView != null) {
		topBarView.setBackground(null);
	}
	}

	@Override
	public void updateUi()
    {
        // The old background is dropped before setTopBarColor applies the current one.
        // invalidateViews makes the list rebuild its visible rows.
        clearTopBarBackground();
		setTopBarColor(topBarView);
		topBarView.invalidate();
		listView.invalidateViews();
    }
    
    /**
     * Order is significant: positions 0, 1 and 2 select SECURE, INSECURE and HAX in onItemClick.
     */
    public static final String[] connectionTypes = {
    	"BT_CONNECTIONTYPE_SECURE",
    	"BT_CONNECTIONTYPE_INSECURE",
    	"BT_CONNECTIONTYPE_HAX"
    };

	public class FunctionItemClickListener implements AdapterView.OnItemClickListener
	{

		/* (non-Javadoc)
		 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Log.d("FunctionSettingActivity", "clicked on function position = "+position);
			// Only positions 0 to 2 exist because the array has three entries. Any other position
			// would set no mode but still finish.
			if (position == 0) {
				ObcCommunicationControl.getInstance().setBluetoothMode(SecurityLevel.SECURE);
			} else if (position == 1) {
				ObcCommunicationControl.getInstance().setBluetoothMode(SecurityLevel.INSECURE);
			} else if (position == 2) {
				ObcCommunicationControl.getInstance().setBluetoothMode(SecurityLevel.HAX);	
			}
			// The screen closes after every tap.
			finish();
		}

	}
}
