/*
 * Shows two buttons: one opens baby info setup for a result, the other opens the invitation code
 * screen. When setup returns result code 123, the host HomeActivity switches to fragment 1.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;

public class RemindBabyInfoSetFragment extends Fragment{

	private View view;
	private Button createBtn;
	private Button invateBtn;
	private Intent intent;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.remind_baby_info_set_activity,null);

		createBtn = (Button) view.findViewById(R.id.createBtn);
		invateBtn = (Button) view.findViewById(R.id.invitateBtn);

		createBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(),MyBabyInfoSetActivity.class);
				// The flag "remin" and request 654 mark this launch. onActivityResult below checks
				// only the result code, not the request code.
				intent.putExtra("flag","remin");
				startActivityForResult(intent, 654);
			}
		});

		invateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getActivity(),InvitationCodeActivitiy.class);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cast requires this fragment to be hosted by HomeActivity.
		if(resultCode == 123){
			((HomeActivity)getActivity()).selectFragment(1);
		}
	}
}
