/*
 * Hosts the FX slot of the multi-effect view and swaps in the panel for whichever effect type the
 * controller reports. The type is parameter 7, and its value 0 to 3 selects pitch shifter, auto
 * wah, ring modulator or octaver, in the same order as the type list offered for selection.
 * Choosing a type goes through onSelectType, which applies id 0 at once and routes the other ids
 * through a helper.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;

import com.daldevik.MultiFxValue;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Utils;

public class MultiFxFxView extends MultiFxEffectContainer {

	/**
	 * Each id here must match a branch in refreshVisibility, or choosing that type empties the
	 * slot.
	 */
	private static MultiFxValue[] mTypes = new MultiFxValue[] {
		new MultiFxValue(0, "Pitch Shifter"),
		new MultiFxValue(1, "Auto Wah"),
		new MultiFxValue(2, "Ring Modulator"),
		new MultiFxValue(3, "Octaver"),
	};
	
	public MultiFxFxView(Context context, OscManager oscManager,
			MultiFxView mainView) {
		
		super(context, oscManager, mainView, 3);
	}

	@Override
	protected void refreshVisibility() {
		
		int typeId = getTypeId();
		if( typeId == 0 ) {
			// A new panel is built only when the type changes, so an unchanged type keeps the
			// existing knob views.
			if( !(mActiveView instanceof MultiFxFxPitchShifter) )
				setChildView(new MultiFxFxPitchShifter(getContext(), mOscManager, this));
		}
		else if( typeId == 1 ) {
			if( !(mActiveView instanceof MultiFxFxAutoWah) )
				setChildView(new MultiFxFxAutoWah(getContext(), mOscManager, this));
		}
		else if( typeId == 2 ) {
			if( !(mActiveView instanceof MultiFxFxRingModulator) )
				setChildView(new MultiFxFxRingModulator(getContext(), mOscManager, this));
		}
		else if( typeId == 3 ) {
			if( !(mActiveView instanceof MultiFxFxOctaver) )
				setChildView(new MultiFxFxOctaver(getContext(), mOscManager, this));
		}
		else {
			// Any id outside 0 to 3 clears the slot and leaves mActiveView null.
			setChildView(null);
		}
		
		// onInitDisplay runs whether the panel was just created or kept; the null check covers an
		// unknown type.
		if( mActiveView != null ) {
			mActiveView.onInitDisplay();
		}
	}

	@Override
	protected int getTypeParameterIndex() {
		return 7;
	}

	@Override
	protected String getShortName() {
		return "FX";
	}

	@Override
	protected MultiFxValue[] getTypes() {
		return mTypes;
	}
	
	@Override
	protected void onSelectType(int id, final CustomPopupWindow popupWindow) {

		if( id == 0 ) { // the first type is selected directly
			onSelectTypeInternal(id, popupWindow);
		}
		else {
			// Ids other than 0 are applied only if Utils.runIf21xOrNewer invokes the runnable.
			Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
				@Override
				public void run() {
					
					onSelectTypeInternal(id, popupWindow);
				}
			});
		}
	}		

	/**
	 * Lets the anonymous Runnable reach the superclass onSelectType, because super written inside
	 * the Runnable refers to the anonymous class's own superclass.
	 */
	protected void onSelectTypeInternal(int id,
			final CustomPopupWindow popupWindow) {
		
		super.onSelectType(id, popupWindow);
	}
	
}
