/*
 * Draws a settings row from a custom layout whose title and two subtitles are filled according to
 * the row's key: the logout row shows the stored user name and email, and the version row shows
 * the installed app's version name. The constructor opens the private "user_info" preferences and
 * creates the click listener once, and onBindViewHolder runs on each bind to attach that listener
 * and set the texts.
 */
package com.melroren.airklass.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.melroren.airklass.R;

public class AirKlassPreference extends Preference {
    private View.OnClickListener clickListener;
    private Context context;
    private SharedPreferences preferences;

    public AirKlassPreference(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Clicks anywhere on the row go to performClick.
        clickListener = v -> performClick(v);
        this.context = context;
        // The values are read from this object on every bind, so a name or email saved after
        // construction appears the next time the row is bound.
        preferences = context.getSharedPreferences("user_info" , Context.MODE_PRIVATE);

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        holder.itemView.setFocusable(true);
        holder.setDividerAllowedAbove(true);
        holder.setDividerAllowedBelow(true);
        // Set again on every bind because the list may hand this preference a reused item view.
        holder.itemView.setOnClickListener(clickListener);

        TextView tv = (TextView) holder.findViewById(R.id.title);
        TextView textViewTop = (TextView) holder.findViewById(R.id.subtitle_top);
        TextView textViewBottom = (TextView) holder.findViewById(R.id.subtitle_bottom);

        CharSequence title = this.getTitle();
        tv.setText(title);

        // Keys other than the two below get only the title; both subtitles keep whatever the
        // layout or a reused view already held.
        switch (getKey()) {
            case "setting_logout":
                String name = preferences.getString("name", "");
                String email = preferences.getString("email", "");

                textViewTop.setText(name);
                textViewBottom.setVisibility(View.VISIBLE);
                textViewBottom.setText(email);
                break;

            case "setting_version":
                // Turns off the divider below the version row, overriding the true set at the
                // start of this method.
                holder.setDividerAllowedBelow(false);

                // Stays empty if the package lookup throws, which leaves the subtitle blank.
                String versionName = "";
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                textViewTop.setText(versionName);
                // GONE collapses the row to a title and one subtitle; the logout branch sets
                // VISIBLE explicitly because a reused view may still be GONE.
                textViewBottom.setVisibility(View.GONE);
                break;
        }
    }
}
