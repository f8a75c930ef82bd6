/*
 * Static helpers that create Android views, place them in a RelativeLayout at fixed pixel
 * positions through margins, and resize views by a single scale factor. Builder methods create and
 * style a view; the add methods attach layout params from buildLayoutParams and add the view to
 * the layout. The Scaled variants pass those params and the text size through getScaled.
 * scaleViewAndChildren applies the same scaling to an existing view tree. The remaining helpers
 * handle strings, hex dumps, file names and IP checks, and gate features on firmware version,
 * showing an AlertDialogFragment when the check fails.
 */
package com.daldevik.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import org.apache.commons.validator.routines.InetAddressValidator;

public class Utils {
	/**
	 * Right and bottom margins are set so that the view plus its four margins exactly spans the
	 * parent. Example: width 100, marginLeft 20, parentWidth 300 gives rightMargin 300 - 20 - 100
	 * = 180. If the view runs past the parent edge, the margin comes out negative.
	 */
	public static RelativeLayout.LayoutParams buildLayoutParams(int width, int height, int marginLeft, int marginTop, int parentWidth, int parentHeight) {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        layoutParams.rightMargin = parentWidth - marginLeft - width;
        layoutParams.bottomMargin = parentHeight - marginTop - height;
        return layoutParams;
    }

	/**
	 * Only the left and top margins are set; right and bottom keep the LayoutParams defaults.
	 */
	public static RelativeLayout.LayoutParams buildLayoutParams(int width, int height, int leftMargin, int topMargin) {
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.leftMargin = leftMargin;
		layoutParams.topMargin = topMargin;
		return layoutParams;
	}

	/**
	 * Replaces whatever layout params the view already had, then adds the view as the last child
	 * of the layout.
	 */
	public static void addView(RelativeLayout layout, View view, int width, int height, int leftMargin, int topMargin) {
		view.setLayoutParams(Utils.buildLayoutParams(width, height, leftMargin, topMargin));
		layout.addView(view);
	}
	
    public static void addView(RelativeLayout layout, View view, int width, int height, int leftMargin, int topMargin, int parentWidth, int parentHeight) {
        view.setLayoutParams(Utils.buildLayoutParams(width, height, leftMargin, topMargin, parentWidth, parentHeight));
        layout.addView(view);
    }
    
    /**
     * The caller passes unscaled design values, and the params are scaled before being set.
     * Example: scale 1.5 turns width 100 into 150 and leftMargin 20 into 30. WRAP_CONTENT and
     * FILL_PARENT sizes are left as they are.
     */
    public static void addViewScaled(RelativeLayout layout, View view, float scale, int width, int height, int leftMargin, int topMargin) {
    	final RelativeLayout.LayoutParams layoutParams = buildLayoutParams(width, height, leftMargin, topMargin);
		
		Utils.scaleLayoutParams(layoutParams, scale);
		view.setLayoutParams(layoutParams);
		
	    layout.addView(view);   	
    }
    
    /**
     * Right and bottom margins are derived from the unscaled values and then scaled with
     * everything else. Each field is rounded on its own, so the scaled parts may differ by a pixel
     * from the scaled parent size.
     */
    public static void addViewScaled(RelativeLayout layout, View view, float scale, int width, int height, int leftMargin, int topMargin, int parentWidth, int parentHeight) {
    	final RelativeLayout.LayoutParams layoutParams = buildLayoutParams(width, height, leftMargin, topMargin, parentWidth, parentHeight);
		
		Utils.scaleLayoutParams(layoutParams, scale);
		view.setLayoutParams(layoutParams);
		
	    layout.addView(view);		    	
    }

	/**
	 * The resource is set as the background, so it stretches to the view bounds. addImage below
	 * sets it as image content instead, which is laid out by the ImageView scale type.
	 */
	public static ImageView addBackgroundImage(RelativeLayout layout, int resourceId, int width, int height, int leftMargin, int topMargin) {
		final ImageView imageView = new ImageView(layout.getContext());
		
    	imageView.setBackgroundResource(resourceId);
    	addView(layout, imageView, width, height, leftMargin, topMargin);
    	
  	  	return imageView;
	}

	public static ImageView addImage(RelativeLayout layout, int resourceId, int width, int height, int leftMargin, int topMargin) {
		final ImageView imageView = new ImageView(layout.getContext());
		
    	imageView.setImageResource(resourceId);
    	addView(layout, imageView, width, height, leftMargin, topMargin);
    	
  	  	return imageView;
	}
	
	/**
	 * textSize is in pixels. Dividing by the display density and applying the result as DIP gives
	 * back the same pixel size. Example: textSize 30 at density 2 becomes 15 dip, which renders as
	 * 30 px. setLines(1) fixes the view height to one line of text.
	 */
	public static void initTextView(TextView textView, Context context, Typeface typeface, int style, float textSize, int color, CharSequence text) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / context.getResources().getDisplayMetrics().density);
		textView.setTypeface(typeface, style);
		textView.setTextColor(color);
		
		// Adds subpixel positioning and linear text scaling to the existing paint flags without
		// clearing the others. This keeps glyph placement smooth at the fractional sizes that
		// scaling produces.
		textView.setPaintFlags(textView.getPaintFlags() | (Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG));
		
		textView.setGravity(Gravity.CENTER);
		textView.setLines(1);
		
		textView.setText(text);		
	}
	
	public static TextView buildTextView(Context context, Typeface typeface, int style, float textSize, int color, CharSequence text) {
		final TextView textView = new TextView(context);
		
		initTextView(textView, context, typeface, style, textSize, color, text);
		
		return textView;
	}

	/**
	 * A style of 0 is Typeface.NORMAL.
	 */
	public static TextView buildTextView(Context context, Typeface typeface, float textSize, int color, CharSequence text) {
		return buildTextView(context, typeface, 0, textSize, color, text);
	}

	/**
	 * Uses the application's bold typeface with no text and a WRAP_CONTENT height; the text is
	 * expected to be set later.
	 */
	public static TextView addTextView(RelativeLayout layout, float textSize, int color, int width, int leftMargin, int topMargin) {
		return addTextView(layout, ApplicationRcf.getTypefaceBold(), textSize, color, width, leftMargin, topMargin, null);
	}

	public static TextView addTextView(RelativeLayout layout, Typeface typeface, int style, float textSize, int color, int width, int height, int leftMargin, int topMargin, CharSequence text) {
		final TextView textView = Utils.buildTextView(layout.getContext(), typeface, style, textSize, color, text);
		
		Utils.addView(layout, textView, width, height, leftMargin, topMargin);
		
		return textView;
	}

	public static TextView addTextView(RelativeLayout layout, Typeface typeface, int style, float textSize, int color, int width, int leftMargin, int topMargin, CharSequence text) {
		return addTextView(layout, typeface, style, textSize, color, width, RelativeLayout.LayoutParams.WRAP_CONTENT, leftMargin, topMargin, text);
	}

	public static TextView addTextView(RelativeLayout layout, Typeface typeface, float textSize, int color, int width, int leftMargin, int topMargin, CharSequence text) {
		return addTextView(layout, typeface, 0, textSize, color, width, leftMargin, topMargin, text);
	}
	
	/**
	 * The text size is scaled here, and the width and margins are scaled in addViewScaled. The
	 * height is WRAP_CONTENT, so it follows the scaled text instead of being scaled itself.
	 */
	public static TextView addTextViewScaled(RelativeLayout layout, float scale, Typeface typeface, int style, float textSize, int color, int width, int leftMargin, int topMargin, CharSequence text) {
		final TextView textView = buildTextView(layout.getContext(), typeface, style, textSize, color, text);

		Utils.scaleTextView(textView, scale);
		Utils.addViewScaled(layout, textView, scale, width, RelativeLayout.LayoutParams.WRAP_CONTENT, leftMargin, topMargin);
		
		return textView;
	}

	/**
	 * The view is created as an EditTextScalable. setSingleLine is applied after initTextView, on
	 * top of the one-line setting made there.
	 */
	public static EditText buildEditText(Context context, Typeface typeface, int style, float textSize, int color, CharSequence text) {
		final EditText editText = new EditTextScalable(context);

		initTextView(editText, context, typeface, style, textSize, color, text);
		editText.setSingleLine();

		return editText;	
	}

	/**
	 * Identical to buildEditText except that the scale factor is handed to the EditTextScaled
	 * constructor.
	 */
	public static EditText buildEditTextScaled(Context context, float scale, Typeface typeface, int style, float textSize, int color, CharSequence text) {
		final EditText editText = new EditTextScaled(context, scale);

		initTextView(editText, context, typeface, style, textSize, color, text);
		editText.setSingleLine();

		return editText;	
	}

	public static EditText addEditText(RelativeLayout layout, Typeface typeface, int style, float textSize, int color, int width, int height, int leftMargin, int topMargin, CharSequence text) {
		final EditText editText = Utils.buildEditText(layout.getContext(), typeface, style, textSize, color, text);
		
		Utils.addView(layout, editText, width, height, leftMargin, topMargin);
		
		return editText;	
	}

	public static EditText addEditText(RelativeLayout layout, Typeface typeface, int style, float textSize, int color, int width, int leftMargin, int topMargin, CharSequence text) {
		return addEditText(layout, typeface, style, textSize, color, width, RelativeLayout.LayoutParams.WRAP_CONTENT, leftMargin, topMargin, text);
	}

	/**
	 * Passes the scale to the EditTextScaled constructor and also scales the text size and layout
	 * params here, in that order.
	 */
	public static EditText addEditTextScaled(RelativeLayout layout, float scale, Typeface typeface, int style, float textSize, int color, int width, int leftMargin, int topMargin, CharSequence text) {
		final EditText editText = buildEditTextScaled(layout.getContext(), scale, typeface, style, textSize, color, text);

		Utils.scaleTextView(editText, scale);
		Utils.addViewScaled(layout, editText, scale, width, RelativeLayout.LayoutParams.WRAP_CONTENT, leftMargin, topMargin);
		
		return editText;	
	}
	/**
	 * Passing -1 as resourceIdImage means no foreground image, but the background is still
	 * applied. Zero padding with FIT_CENTER and adjustViewBounds lets the image fill the button
	 * bounds while keeping its aspect ratio.
	 */
	public static ImageButton addImageButton(RelativeLayout layout, int resourceIdBackground, int resourceIdImage, int width, int height, int leftMargin, int topMargin) {
		final ImageButton imageButton = new ImageButton(layout.getContext());
		
		imageButton.setBackgroundResource(resourceIdBackground);
		
		if (resourceIdImage != -1) {
			imageButton.setImageResource(resourceIdImage);
		}
		
		imageButton.setScaleType(ScaleType.FIT_CENTER);
		
		imageButton.setPadding(0, 0, 0, 0);
		
		imageButton.setAdjustViewBounds(true);
				
		// setStateListAnimator exists only from API 21. Clearing it removes the platform's default
		// press animation, so the button stays flat on its background.
		if (Build.VERSION.SDK_INT >= 21) {
			imageButton.setStateListAnimator(null);
		}

    	addView(layout, imageButton, width, height, leftMargin, topMargin);
    	
  	  	return imageButton;
	}
	
	/**
	 * Text size uses the same pixel-to-dip conversion as initTextView. Removing the transformation
	 * method shows the text exactly as given, without the all-caps transformation a theme may
	 * apply. Placement is not handled here; addButton does that.
	 */
	public static void initButton(Button button, int resourceIdBackground, Typeface typeface, float textSize, int color, int width, int height, int leftMargin, int topMargin, CharSequence text) {
	  	button.setBackgroundResource(resourceIdBackground);
  		
	  	button.setText(text);
	  	
	  	button.setPadding(0, 0, 0, 0);
	  	
	  	button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / button.getContext().getResources().getDisplayMetrics().density);
	  	button.setTypeface(typeface, Typeface.NORMAL);
	  	button.setTextColor(color);
	  	
	  	
	  	button.setPaintFlags(button.getPaintFlags() | (Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG));				  	
	  	button.setGravity(Gravity.CENTER);
	  	
	  	button.setTransformationMethod(null);
		
		if (Build.VERSION.SDK_INT >= 21) {
			button.setStateListAnimator(null);
		}
	}
	
	/**
	 * The layout is used only for its context; the button is created and styled but not added.
	 */
	public static Button buildButton(RelativeLayout layout, int resourceIdBackground, Typeface typeface, float textSize, int color, int width, int height, int leftMargin, int topMargin, CharSequence text) {
		final Button button = new Button(layout.getContext());
	  	
	  	initButton(button, resourceIdBackground, typeface, textSize, color, width, height, leftMargin, topMargin, text);
	  	
	  	return button;
	}

	public static Button addButton(RelativeLayout layout, int resourceIdBackground, Typeface typeface, float textSize, int color, int width, int height, int leftMargin, int topMargin, CharSequence text) {
		final Button button = buildButton(layout, resourceIdBackground, typeface, textSize, color, width, height, leftMargin, topMargin, text);
		
    	addView(layout, button, width, height, leftMargin, topMargin);

  	  	return button;
	}
  
	/**
	 * Creates a background-only button with no text styling; otherwise it is placed like the text
	 * button.
	 */
	public static Button addButton(RelativeLayout layout, int resourceIdBackground, int width, int height, int leftMargin, int topMargin) {
		final Button button = new Button(layout.getContext());

		button.setBackgroundResource(resourceIdBackground);

		if (Build.VERSION.SDK_INT >= 21) {
			button.setStateListAnimator(null);
		}
		
    	addView(layout, button, width, height, leftMargin, topMargin);
  
  	  	return button;
	}
	
	/**
	 * inScaled=false decodes the bitmap at the raw pixel size of the resource instead of
	 * density-scaling it, so the scale factor is the only resize applied. Only nine-patch
	 * resources carry the chunk read from the bitmap. The chunk is parsed, scaled and serialised
	 * again so its stretch regions match the bitmap, which is resized with rounded dimensions and
	 * without filtering.
	 */
	public static NinePatchDrawable scaleNinePatchDrawable(Resources resources, int resourceId, float scale) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		
		final Bitmap buffer = BitmapFactory.decodeResource(resources, resourceId, options);

    	final NinePatchChunk bitmapChunk = NinePatchChunk.parse(buffer.getNinePatchChunk());
    	bitmapChunk.scale(scale);
    		    	
    	// The scaled chunk padding becomes the drawable padding, so content insets grow with the
    	// image.
    	final NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(
    			resources,
    			Bitmap.createScaledBitmap(buffer, getScaled(buffer.getWidth(), scale), getScaled(buffer.getHeight(), scale), false), 
    			bitmapChunk.toBytes(), 
    			bitmapChunk.padding, 
    			null
    	);
    	
    	return ninePatchDrawable;
	}
	
	/**
	 * Each edge is rounded independently, so the width can differ from a rounded scaled width.
	 * Example: left 1 and right 4 at scale 1.5 give 2 and 6, a width of 4, while 3 × 1.5 = 4.5
	 * rounds to 5.
	 */
	public static void scaleRect(Rect rect, float scale) {
  		rect.left = Utils.getScaled(rect.left, scale);
  		rect.top = Utils.getScaled(rect.top, scale);
  		rect.right = Utils.getScaled(rect.right, scale);
  		rect.bottom = Utils.getScaled(rect.bottom, scale);  			
	}
	
	/**
	 * Null params are skipped, which covers views that have no layout params yet. FILL_PARENT and
	 * WRAP_CONTENT are negative sentinel values and must not be multiplied. Margins are scaled
	 * only when the params support them.
	 */
	public static void scaleLayoutParams(ViewGroup.LayoutParams layoutParams, float scale) {
		if (layoutParams == null) {
			return;
		}
		
		if ((layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT) && (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)) {
			layoutParams.width = Utils.getScaled(layoutParams.width, scale);
		}

		if ((layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT) && (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
			layoutParams.height = Utils.getScaled(layoutParams.height, scale);
		}

		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams)layoutParams);
			
			marginLayoutParams.leftMargin = Utils.getScaled(marginLayoutParams.leftMargin, scale);
			marginLayoutParams.rightMargin = Utils.getScaled(marginLayoutParams.rightMargin, scale);
			marginLayoutParams.topMargin = Utils.getScaled(marginLayoutParams.topMargin, scale);
			marginLayoutParams.bottomMargin = Utils.getScaled(marginLayoutParams.bottomMargin, scale);
		}
	}
	
	/**
	 * getTextSize returns pixels and the result is set as PX, so density is not applied twice. The
	 * float overload is used, so there is no rounding.
	 */
	public static void scaleTextView(TextView textView, float scale) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getScaled(textView.getTextSize(), scale));		
	}

	public static float getScaled(float value, float scale) {
		return value * scale;
	}

	/**
	 * Rounds half away from zero, because the cast truncates toward zero. Example: 5 × 1.5 = 7.5
	 * becomes 8, and -5 × 1.5 = -7.5 becomes -8. Products beyond the int range saturate at
	 * Integer.MAX_VALUE or MIN_VALUE.
	 */
	public static int getScaled(int value, float scale) {
		return (int)(value * scale + ((value >= 0) ? 0.5f : -0.5f));		
	}
	
	public static void scaleViewAndChildren(View view, float scale) {
		scaleViewAndChildren(view, scale, true);
	}
	
	/**
	 * A scale of 1 returns early. Fixed views are skipped together with their whole subtree.
	 * Children are scaled before their parent, and iterate=false scales only this view. The method
	 * is not idempotent: calling it twice applies the factor twice.
	 */
	public static void scaleViewAndChildren(View view, float scale, boolean iterate) {		
		if (scale == 1.0f) {
			return;
		}
		
		if (view instanceof Fixed) {
			return;
		}
		
		if (iterate && (view instanceof ViewGroup)) {
			final ViewGroup viewGroup = (ViewGroup)view;
			
			for (int child = 0; child < viewGroup.getChildCount(); ++child) {
				scaleViewAndChildren(viewGroup.getChildAt(child), scale, iterate);
			}			
		}
		
		scaleLayoutParams(view.getLayoutParams(), scale);
		
		view.setPadding(
				getScaled(view.getPaddingLeft(), scale),
				getScaled(view.getPaddingTop(), scale),
				getScaled(view.getPaddingRight(), scale),
				getScaled(view.getPaddingBottom(), scale)
		);
		
		// EditText extends TextView, so edit fields also have their text resized here. After the
		// generic scaling, views implementing Scalable get the factor to scale their own state.
		if (view instanceof TextView) {
			scaleTextView((TextView)view, scale);
		}
		
		if (view instanceof Scalable) {
			((Scalable)view).scale(scale);
		}
	}
	
	/**
	 * Lookup table from a 4-bit value to its uppercase hex digit.
	 */
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	public static String arrayDump(byte[] bytes) {
	    return arrayDump(bytes, bytes.length);
	}

	/**
	 * Each of the first byteCount bytes becomes two hex digits, high nibble first. Masking with
	 * 0xFF turns -1 into "FF" rather than indexing with a negative value. byteCount must lie
	 * between 0 and bytes.length, or an array exception is thrown.
	 */
	public static String arrayDump(byte[] bytes, int byteCount) {
	    final char[] hexChars = new char[byteCount * 2];
	    
	    for (int byteIndex = 0; byteIndex < byteCount; ++byteIndex) {
	        final int byteValue = bytes[byteIndex] & 0xFF;
	        
	        hexChars[byteIndex * 2] = hexArray[byteValue >>> 4];
	        hexChars[byteIndex * 2 + 1] = hexArray[byteValue & 0x0F];
	    }
	    
	    return new String(hexChars);
	}
	
	/**
	 * The host context must implement Scaled, or the cast throws. The arguments must carry the
	 * "message" string that showAlert puts there. The message view is scaled before the dialog
	 * wraps it. Because the fragment is not cancelable, the dialog closes only through the view's
	 * dismiss callback.
	 */
	public static class AlertDialogFragment extends DialogFragment {
		public Dialog onCreateDialog(Bundle savedInstanceState) {		      
			final float scale = ((Scaled)getContext()).getScale();
			
			final MessageView messageView = new MessageView(getContext(), getArguments().getString("message"));
			Utils.scaleViewAndChildren(messageView, scale);
			
			final Dialog dialog = new CustomDialog(messageView);
			
			messageView.setListener(new MessageView.OnMessagePopupViewListener() {public void onDismiss() {dialog.dismiss();}});
			
			setCancelable(false);
			
			return dialog;
		}
	}

	/**
	 * Packs the message into the fragment arguments so onCreateDialog can read it. The tag is
	 * passed on to showDialogFragmentSafe for the fragment transaction.
	 */
	public static void showAlert(DialogFragmentSafe dialogFragmentSafe, String message, String tag) {		
        final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        final Bundle arguments = new Bundle();
        
        arguments.putString("message", message);
        alertDialogFragment.setArguments(arguments);
        
        dialogFragmentSafe.showDialogFragmentSafe(alertDialogFragment, tag);
	}
	
	/**
	 * Delegates to the Commons Validator singleton and returns its verdict on the textual address.
	 */
	public static boolean validateIPAddress(String ipAddress) {
		return InetAddressValidator.getInstance().isValid(ipAddress);		
	}
	
	/**
	 * Only the empty string maps to null; whitespace-only strings are returned unchanged.
	 */
	public static String nullIfEmpty(String string) {
		if ((string != null) && (string.length() == 0)) {
			return null;
		} else {
			return string;
		}
	}

	/**
	 * Treats null and "" as equal. Example: ("", null) gives true, while (" ", "") gives false
	 * because a space is not empty.
	 */
	public static boolean stringEqualsEmptyEqualsNull(String string0, String string1) {
		return stringEquals(nullIfEmpty(string0), nullIfEmpty(string1));
	}
	
	/**
	 * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
	 */
	public static boolean stringEquals(String string0, String string1) {
		return (((string0 == null) && (string1 == null)) || ((string0 != null) && (string0.equals(string1))));
	}
	
	/**
	 * Returns null for null or empty input. The name is truncated to 32 characters before
	 * characters are replaced. Every replacement is one character for one, so the result never
	 * exceeds 32 characters.
	 */
	public static String adjustFilename(String filename) {
		final int MAX_LENGTH = 32;

	    if ((filename == null) || (filename.length() == 0)) {
	    	return null;
	    }
	    
	    // whitespace and characters not allowed in file names
	    final String TRUNC_VALUE = "_";
	    final String ADJUSTED_REGEX   = "[\\s%?\"/:|<>*]";
	    
	    final String DOTS_REPLACE_VALUE = "-";
	    // Dots and backslashes become hyphens, so no extension separator or Windows path separator
	    // survives. Example: "my file.v2" becomes "my_file-v2".
	    final String DOTS_ADJUSTED_REGEX = "[.\\\\]";

	    String filenameAdjusted = filename;

	    if (filenameAdjusted.length() > MAX_LENGTH) {
	    	filenameAdjusted = filenameAdjusted.substring(0, MAX_LENGTH);
	    }
	    
	    filenameAdjusted = filenameAdjusted.replaceAll(ADJUSTED_REGEX, TRUNC_VALUE);
	    filenameAdjusted = filenameAdjusted.replaceAll(DOTS_ADJUSTED_REGEX, DOTS_REPLACE_VALUE);
	    
	    return filenameAdjusted;
	}	
	
	/**
	 * Asks the OscMessageDispatcher singleton whether the device firmware passes the check. If it
	 * does, the runnable runs synchronously on the calling thread; otherwise an alert tagged "225"
	 * is shown. The return value tells the caller which path was taken.
	 */
	public static boolean runIf225OrNewer(DialogFragmentSafe dialogFragmentSafe, OscManager oscManager, Runnable runnable) {
		final boolean is225OrNewer = OscMessageDispatcher.getInstance().is225OrNewer(oscManager);
		
		if (is225OrNewer) {
			runnable.run();
		} else {
			Utils.showAlert(dialogFragmentSafe, "Please update the firmware to version 225 or newer to activate the new features.", "225");
		}
		
		return is225OrNewer;
	}

	/**
	 * Follows the same check-then-run-or-alert pattern, using the 21x version check and the alert
	 * tag "21x".
	 */
	public static boolean runIf21xOrNewer(DialogFragmentSafe dialogFragmentSafe, OscManager oscManager, Runnable runnable) {
		final boolean is21xOrNewer = OscMessageDispatcher.getInstance().is21xOrNewer(oscManager);
		
		if (is21xOrNewer) {
			runnable.run();
		} else {
			Utils.showAlert(dialogFragmentSafe, "Please update the firmware to version 21x or newer to activate the new features.", "21x");
		}
		
		return is21xOrNewer;
	}

	/**
	 * Follows the same pattern with the 203 version check; the alert tag "203" identifies the
	 * dialog fragment.
	 */
	public static boolean runIf203OrNewer(DialogFragmentSafe dialogFragmentSafe, OscManager oscManager, Runnable runnable) {
		final boolean is203OrNewer = OscMessageDispatcher.getInstance().is203OrNewer(oscManager);

		if (is203OrNewer) {
			runnable.run();
		} else {
			Utils.showAlert(dialogFragmentSafe, "Please update the firmware to version 203 or newer to activate the new features.", "203");
		}

		return is203OrNewer;
	}

	/**
	 * Follows the same pattern with the isNewerThan177 check, and on failure shows an alert tagged
	 * "21x".
	 */
	public static boolean runIfNewerThan177(DialogFragmentSafe dialogFragmentSafe, OscManager oscManager, Runnable runnable) {
		final boolean isNewerThan177 = OscMessageDispatcher.getInstance().isNewerThan177(oscManager);
		
		if (isNewerThan177) {
			runnable.run();
		} else {
			Utils.showAlert(dialogFragmentSafe, "Please update the firmware to version 21x or newer to activate the new features.", "21x");
		}
		
		return isNewerThan177;
	}	
}
