/*
 * Shows a numbered strip of registration steps, one per fragment. Steps the user has reached are
 * opaque and enabled, and later ones are dimmed and disabled. The reachable count is read from
 * SearchFragment.getRegStep on every bind and every enablement check, and the selected step is
 * drawn on the accent colour.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldevex.app.AppLog;
import com.aldevex.app.full.R;

import registration.SearchFragment;

public class RegistrationStepAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    Fragment[] fragments;

    int selectedStep = 0;

    public RegistrationStepAdapter(Context context, Fragment[] fragments) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragments = fragments;
    }

    private int getAllowedSteps() {
        return SearchFragment.getRegStep(context);
    }

    /**
     * Redraws at once so the accent background moves to the new step.
     */
    public void setSelectedStep(int selectedStep) {
        this.selectedStep = selectedStep;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * No item object or ID is offered; only positions identify steps.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.registration_step_item, viewGroup, false);
        }
        LinearLayout parentView = convertView.findViewById(R.id.linearLayoutRegistrationStepParent);
        TextView itemTextView = convertView.findViewById(R.id.textViewRegistrationStepLabel);
        // Labels are one-based, so position 0 shows "1".
        itemTextView.setText(String.valueOf(i+1));

        // If getRegStep returns 3, positions 0 to 2 (labels 1 to 3) are opaque and the fourth step
        // is drawn at half alpha.
        if(i < getAllowedSteps()) {
            itemTextView.setAlpha(1);
        }else {
            itemTextView.setAlpha(0.5F);
        }

        if(selectedStep == i) {
            itemTextView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            itemTextView.setTextColor(context.getResources().getColor(R.color.white_back));
        }else {
            itemTextView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            itemTextView.setTextColor(context.getResources().getColor(R.color.white_back));
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Uses the same bound as getView, so a dimmed step is also not clickable; each call is
        // logged.
        int allowedSteps = getAllowedSteps();
        AppLog.logInfo("aldevex:","RegistrationStepAdapter: step:" + allowedSteps);
        return position < allowedSteps;
    }
}
