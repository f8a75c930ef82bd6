package com.daldevik;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.Locale;

/**
 * Holds process-wide state in static fields that onCreate() fills, so every getter below returns
 * null until the Application object has been created.
 */
public class ApplicationRcf
        extends Application
{
    // Custom fonts.
    private static Typeface mTypefaceNormal;
    private static Typeface mTypefaceBold;
    private static Typeface mTypefaceItalic;
    private static Typeface mTypefaceBoldItalic;
    private static Typeface mSystemTypefaceNormal;
    private static Typeface mSystemTypefaceItalic;
    private static Typeface mSystemTypefaceBold;
    private static Typeface mSystemTypefaceCondensedBold;
    private static Typeface mGillSansTypefaceBold;
    private static Typeface mGillSansTypefaceSemiBold;
    private static Typeface mAcademyEngravedLETTypeface;
    private static Typeface mVerdanaTypeface;
    private static Typeface mVerdanaTypefaceBold;
    private static Typeface mAvenirNextBoldTypeface;
    private static Typeface mAvenirNextBoldItalicTypeface;
    private static Typeface mAvenirNextDemiBoldTypeface;
    private static Typeface mPalatinoBoldItalicTypeface;
    private static Typeface mAvenirNextCondensedMediumItalicTypeface;
    private static Typeface mSavoyeLetPlainTypeface;
    private static Typeface mIowanOldStyleTypeface;
    private static Typeface mBodoni72BookTypeface;
    private static Typeface mSnellRoundhandTypeface;
    private static Typeface mKailasaTypefaceBold;
    private static Typeface mPapyrusTypeface;
    private static Typeface mZapfinoTypeface;
    private static Typeface mMalayalamSangamMNTypefaceBold;

    public static final boolean DEBUG = true;
    public static final boolean ERROR = true;
    public static final boolean LOG = true;
    public static final boolean RECEIVED = false;
    public static final boolean SENT = true;

    public static final boolean M08_OFFLINE = false;

    private static Context mContext;

    private static String mVersion;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The application context is kept rather than this, so static holders such as SettingsRcf
        // can reach resources and preferences for the whole process lifetime.
        mContext = getApplicationContext();

        // Fonts.
        mTypefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        mTypefaceBold =  Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
        mTypefaceItalic =  Typeface.createFromAsset(getAssets(), "fonts/ariali.ttf");
        mTypefaceBoldItalic =  Typeface.createFromAsset(getAssets(), "fonts/arialbi.ttf");
        mSystemTypefaceNormal =  Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
        mSystemTypefaceItalic =  Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Italic.ttf");
        mSystemTypefaceBold =  Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        mSystemTypefaceCondensedBold =  Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-CondensedBold.ttf");
        mGillSansTypefaceBold =  Typeface.createFromAsset(getAssets(), "fonts/GillSans-Bold.ttf");
        mGillSansTypefaceSemiBold =  Typeface.createFromAsset(getAssets(), "fonts/GillSans-SemiBold.ttf");
        mAcademyEngravedLETTypeface =  Typeface.createFromAsset(getAssets(), "fonts/Academy Engraved LET.ttf");
        mVerdanaTypeface =  Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
        mVerdanaTypefaceBold =  Typeface.createFromAsset(getAssets(), "fonts/Verdana-Bold.ttf");
        mAvenirNextBoldTypeface =  Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-Bold.ttf");
        mAvenirNextBoldItalicTypeface =  Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-BoldItalic.ttf");
        mAvenirNextDemiBoldTypeface =  Typeface.createFromAsset(getAssets(), "fonts/AvenirNext-DemiBold.ttf");
        mAvenirNextCondensedMediumItalicTypeface =  Typeface.createFromAsset(getAssets(), "fonts/AvenirNextCondensed-MediumItalic.ttf");
        mSavoyeLetPlainTypeface =  Typeface.createFromAsset(getAssets(), "fonts/SavoyeLetPlain.ttf");
        // This asset is a .ttc collection, not a .ttf; only the first face in the collection is
        // used.
        mIowanOldStyleTypeface =  Typeface.createFromAsset(getAssets(), "fonts/Iowan Old Style.ttc");
        mPalatinoBoldItalicTypeface =  Typeface.createFromAsset(getAssets(), "fonts/Palatino-BoldItalic.ttf");
        // Also a .ttc collection; the "Book" getter returns whichever face the collection holds
        // first.
        mBodoni72BookTypeface =  Typeface.createFromAsset(getAssets(), "fonts/Bodoni 72.ttc");
        mSnellRoundhandTypeface =  Typeface.createFromAsset(getAssets(), "fonts/SnellRoundhand.ttf");
        mKailasaTypefaceBold =  Typeface.createFromAsset(getAssets(), "fonts/Kailasa-Bold.ttf");
        mPapyrusTypeface =  Typeface.createFromAsset(getAssets(), "fonts/Papyrus.ttf");
        mZapfinoTypeface =  Typeface.createFromAsset(getAssets(), "fonts/Zapfino.ttf");
        mMalayalamSangamMNTypefaceBold =  Typeface.createFromAsset(getAssets(), "fonts/MalayalamSangamMN-Bold.ttf");

        // Version.
        mVersion = "?";
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Uses the device locale, so the build number digits may differ from getVersionText(),
            // which always formats with Locale.US. For example, versionName "2.1" and versionCode
            // 57 give "2.1 build 57".
            mVersion = String.format(Locale.getDefault(), "%1$s build %2$d", info.versionName, info.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Looks the package info up again on each call instead of using the cached mVersion. If the
     * lookup throws, info stays null and the format call dereferences it.
     */
    static public String getVersionText()
    {
        PackageInfo info = null;
        try
        {
            // Needs getContext() to be set, so this only works after onCreate() has run.
            info = ApplicationRcf.getContext().getPackageManager().getPackageInfo(ApplicationRcf.getContext().getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {}
        return String.format(Locale.US, "%1$s build %2$d",
                info.versionName,
                info.versionCode);
    }



    /**
     * @return the Academy Engraved LET font, see ApplicationRcf.onCreate().
     */
    static public Typeface getAcademyEngravedLETTypeface()
    {
        return mAcademyEngravedLETTypeface;
    }



    /**
     * @return the Avenir Next Bold Italic font, see ApplicationRcf.onCreate().
     */
    static public Typeface getAvenirNextBoldItalicTypeface()
    {
        return mAvenirNextBoldItalicTypeface;
    }



    /**
     * @return the Avenir Next Bold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getAvenirNextBoldTypeface()
    {
        return mAvenirNextBoldTypeface;
    }



    /**
     * @return the Avenir Next Condensed Medium Italic font, see ApplicationRcf.onCreate().
     */
    static public Typeface getAvenirNextCondensedMediumItalicTypeface()
    {
        return mAvenirNextCondensedMediumItalicTypeface;
    }



    /**
     * @return the Avenir Next DemiBold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getAvenirNextDemiBoldTypeface()
    {
        return mAvenirNextDemiBoldTypeface;
    }



    /**
     * @return the Bodoni 72 Book font, see ApplicationRcf.onCreate().
     */
    static public Typeface getBodoni72BookTypeface()
    {
        return mBodoni72BookTypeface;
    }



    /**
     * @return the application context.
     */
    public static Context getContext()
    {
        // Null until onCreate() has run; callers such as SettingsRcf.getInstance() depend on that
        // ordering.
        return mContext;
    }



    /**
     * @return the Gill Sans Bold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getGillSansTypefaceBold()
    {
        return mGillSansTypefaceBold;
    }



    /**
     * @return the Gill Sans SemiBold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getGillSansTypefaceSemiBold()
    {
        return mGillSansTypefaceSemiBold;
    }



    /**
     * @return the Iowan Old Style font, see ApplicationRcf.onCreate().
     */
    static public Typeface getIowanOldStyleTypeface()
    {
        return mIowanOldStyleTypeface;
    }



    /**
     * @return the Kailasa Bold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getKailasaTypefaceBold()
    {
        return mKailasaTypefaceBold;
    }



    /**
     * @return the MalayalamSangamMN Bold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getMalayalamSangamMNTypefaceBold()
    {
        return mMalayalamSangamMNTypefaceBold;
    }



    /**
     * @return the Palatino Bold Italic Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getPalatinoBoldItalicTypeface()
    {
        return mPalatinoBoldItalicTypeface;
    }



    /**
     * @return the Papyrus Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getPapyrusTypeface()
    {
        return mPapyrusTypeface;
    }



    /**
     * @return the Savoye Let Plain Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getSavoyeLetPlainTypeface()
    {
        return mSavoyeLetPlainTypeface;
    }



    /**
     * @return the Snell Roundhand Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getSnellRoundhandTypeface()
    {
        return mSnellRoundhandTypeface;
    }



    /**
     * @return the Helvetica Neue Bold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getSystemTypefaceBold()
    {
        return mSystemTypefaceBold;
    }



    /**
     * @return the Helvetica Neue Condensed Bold font, see ApplicationRcf.onCreate().
     */
    static public Typeface getSystemTypefaceCondensedBold()
    {
        return mSystemTypefaceCondensedBold;
    }



    /**
     * @return the Helvetica Neue Italic font, see ApplicationRcf.onCreate().
     */
    static public Typeface getSystemTypefaceItalic()
    {
        return mSystemTypefaceItalic;
    }



    /**
     * @return the Helvetica Neue font, see ApplicationRcf.onCreate().
     */
    static public Typeface getSystemTypefaceNormal()
    {
        return mSystemTypefaceNormal;
    }



    /**
     * @return the Arial Bold Italic Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getTypefaceBoldItalic()
    {
        return mTypefaceBoldItalic;
    }



    /**
     * @return the Arial Bold Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getTypefaceBold()
    {
        return mTypefaceBold;
    }



    /**
     * @return the Arial Italic Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getTypefaceItalic()
    {
        return mTypefaceItalic;
    }



    /**
     * @return the Arial Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getTypefaceNormal()
    {
        return mTypefaceNormal;
    }



    /**
     * @return the Verdana Bold Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getVerdanaTypefaceBold()
    {
        return mVerdanaTypefaceBold;
    }



    /**
     * @return the Verdana Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getVerdanaTypeface()
    {
        return mVerdanaTypeface;
    }



    /**
     * @return the application version string, see ApplicationRcf.onCreate().
     */
    public static String getVersion()
    {
        return mVersion;
    }



    /**
     * @return the Zapfino Font, see ApplicationRcf.onCreate().
     */
    static public Typeface getZapfinoTypeface()
    {
        return mZapfinoTypeface;
    }
}
