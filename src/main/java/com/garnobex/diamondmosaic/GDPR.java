/*
 * Decides, when ads are enabled, whether to show a privacy-information dialog, and records
 * progress in the private preference "gdpr": 0 means not checked, 1 means judged non-EU, and 11
 * means the dialog was scheduled. checkGDPR asks isEU, which tries the network country, then the
 * SIM country, then the locale, then the time zone. The two enums supply the country codes and the
 * time-zone city names it compares against. The dialog is posted through game.ads.handler, and
 * every failure is swallowed so the check never throws to the caller.
 */
package com.garnobex.diamondmosaic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

public class GDPR {
	
    /**
     * Value 1 is rechecked on every call, so a device later judged EU still gets the dialog. Value
     * 11 ends all further checks.
     */
    public static void checkGDPR(final Context context, final Game game) {
    	final int NOEU = 1;
    	final int DIALOG = 11;
        
        SharedPreferences sp = context.getSharedPreferences("gdprStorage", Context.MODE_PRIVATE);
        int value = sp.getInt("gdpr", 0);
        
        // Nothing happens while ads are disabled, and the stored value is left untouched.
        if (((value == 0) || (value == NOEU)) && game.ads.adsEnabled) { // GDPR dialog not shown yet
            if (isEU(context)) { // EU => ask language dependent user, about GDPR
                SharedPreferences.Editor e = context.getSharedPreferences("gdprStorage", Context.MODE_PRIVATE).edit();
                // The flag is committed synchronously before posting, so even if the dialog fails
                // to show it is not attempted again.
                e.putInt("gdpr", DIALOG);
                e.commit();
                
                try {
                    // The dialog is built and shown inside the posted Runnable, on the handler's
                    // thread.
                    game.ads.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            	
                                // ASK GDPR
                                AlertDialog.Builder gInfoDialog = new AlertDialog.Builder(context);

                                gInfoDialog.setCancelable(true);

                                gInfoDialog.setTitle(R.string.app_name);
                                gInfoDialog.setMessage(R.string.gdpr_text);

                                // Opens the privacy page: language 1 selects one page and any
                                // other value the second.
                                gInfoDialog.setNeutralButton(R.string.gdpr_button_about, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                            
                                            browserIntent.setData(Uri.parse((game.language == 1 ? "http://developer.example/p/privacy-policy-ru.html" : "http://developer.example/p/privacy-policy-en.html")));	
                                            context.startActivity(browserIntent);
                                            
                                        } catch (Exception e) {
                                        }
                                        
                                        try { dialog.dismiss(); } catch (Exception ee) { }
                                    }
                                });
                                
                                // OK, the neutral button and cancel all only dismiss the dialog,
                                // and none of them changes the stored value.
                                gInfoDialog.setPositiveButton("  OK  ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try { dialog.dismiss(); } catch (Exception e) { }
                                    }
                                });

                                gInfoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        try { dialog.dismiss(); } catch (Exception e) { }
                                    }
                                });

                                AlertDialog alert = gInfoDialog.create();
                                alert.show();
                                            
                            } catch (Exception e) { 
                            }
                        }
                    });
                } catch (Exception ex) { }
            } else { // not EU => no dialog
            	// Only 0 moves to 1. Value 1 is already stored, so it is not rewritten.
            	if (value == 0) {
            		SharedPreferences.Editor e = context.getSharedPreferences("gdprStorage", Context.MODE_PRIVATE).edit();
            		e.putInt("gdpr", NOEU);
            		e.commit();
            	}
            }
        }
    }
    
    /**
     * An EU code from any source returns true at once. A non-EU network or SIM country returns
     * false before the locale is tried. The locale and time zone then decide, and false comes back
     * only if some source gave a non-EU result.
     */
    public static boolean isEU(Context context) {
    	boolean nonEUFound = false;
    	boolean value = false;
    	try {
    		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);    	
            if (tm != null) {
            	// The network country is skipped for CDMA phones and devices with no phone radio,
            	// leaving the decision to the later sources.
            	if ((tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) && (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)) {
	            	String v = tm.getNetworkCountryIso();
	            	// Only two-letter codes are compared, so a null or empty value leaves this
	            	// source undecided.
	            	if ((v != null) && (v.length() == 2)) {
	            		value = EUCountry.contains(v.toUpperCase());
	            		if (!value) {
	            			nonEUFound = true;
	            		} else {
	            			return true;
	            		}
	            	}
            	}
            }
    	} catch (Exception e) { }
    	
    	// Runs even after a non-EU network country, so an EU SIM still returns true.
    	try {
    		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);    	
            if (tm != null) {
	            String v = tm.getSimCountryIso();
	            if ((v != null) && (v.length() == 2)) {
	            	value = EUCountry.contains(v.toUpperCase());
	            	if (!value) {
	            		nonEUFound = true;
	            	} else {
	            		return true;
	            	}
	            }
            }
    	} catch (Exception e) { }
    	
    	// a known non-EU network or SIM country decides
    	if (nonEUFound) {
    		return false;
    	}
    	
    	// A non-EU locale does not return at once: the time zone below can still return true.
    	try {
    		String v = context.getResources().getConfiguration().locale.getCountry();
            if ((v != null) && (v.length() == 2)) {
            	value = EUCountry.contains(v.toUpperCase());
            	if (!value) {
            		nonEUFound = true;
            	} else {
            		return true;
            	}
            }
    	} catch (Exception e) { }
    	
    	// For example, "europe/berlin" contains "euro" and no listed city, so true.
    	// "europe/moscow" matches a city, so non-EU. IDs under ten characters such as "utc" leave
    	// this source undecided.
    	try {
    		TimeZone timeZone = TimeZone.getDefault();
    		String id = timeZone.getID().toLowerCase();
    		if (id.length() >= 10) {
	            if (id.contains("euro") && !NoEUCity.containsSubstring(id)) {
	            	return true;
	            } else {
	            	nonEUFound = true;
	            }
    		}
    	} catch (Exception e) { }
		
		// undetermined country counts as EU
		return !nonEUFound;
    }
	
    /**
     * City names found in Europe time-zone IDs that isEU treats as non-EU. They are matched as
     * lowercase substrings.
     */
    public enum NoEUCity {
        Kaliningrad,
        Kiev,
        Minsk,
        Moscow,
        Samara,
        Simferopol,
        Uzhgorod,
        Volgograd,
        Zaporozhye;

        /**
         * Substring match: any ID containing, say, "kiev" anywhere returns true.
         */
        public static boolean containsSubstring(String value) {
            String lowercase = value.toLowerCase();
            
            for (NoEUCity o : values()) {
                if (lowercase.contains(o.name().toLowerCase())) return true;
            }
            
            return false;
        }
    }    

    /**
     * Two-letter codes that isEU treats as EU. Only the constant names matter, because the match
     * is on name().
     */
    public enum EUCountry {
    	AT, // Austria
    	BE, // Belgium
    	BG, // Bulgaria
    	HR, // Croatia
    	CY, // Cyprus
    	CZ, // Czech Republic
    	DK, // Denmark
    	EE, // Estonia
    	FI, // Finland
    	FR, // France
    	DE, // Germany
    	GR, // Greece
    	HU, // Hungary
    	IE, // Ireland
    	IT, // Italy
    	LV, // Latvia
    	LT, // Lithuania
    	LU, // Luxembourg
    	MT, // Malta
    	NL, // Netherlands
    	PL, // Poland
    	PT, // Portugal
    	RO, // Romania
    	SK, // Slovakia
    	SI, // Slovenia
    	ES, // Spain
    	SE, // Sweden
    	GB, // Great Britain
    	GF, // French Guiana
    	PF, // French Polynesia
    	TF, // French Southern Lands
    	EL, // Greece (alternate ISO code)
    	UK, // Great Britain (alternate ISO code)
    	ME, // Montenegro
    	IS, // Iceland
    	AL, // Albania
    	RS, // Serbia
    	TR, // Turkey
    	MK; // Macedonia

    /**
     * A linear case-insensitive scan. A null value returns false, because equalsIgnoreCase(null)
     * is false.
     */
    public static boolean contains(String value) {
        for (EUCountry o : values()) {
            if (o.name().equalsIgnoreCase(value)) return true;
        }
        return false;
    }
    };
}
