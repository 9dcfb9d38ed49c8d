/*
 * Hosts one banner ad, either a Google Mobile Ads AdView or a StartApp Banner, inside a
 * FrameLayout that is attached at the top of the Cordova web view. createAdView or createBanner
 * configures the ad from a comma-separated "key:value" info string. When that string has an "id"
 * key, they register the instance in the static adsById table. The static showAdv and settingAdv
 * look an instance up by that id to show, move or hide it again. The vertical offset is y scaled
 * by ratio and screen density, and the container height is that offset plus the banner height in
 * pixels. The "type" key, read through getParam and getAdView, decides which of the two ad views a
 * call acts on.
 */
package com.obvara;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Hashtable;

import org.apache.cordova.CordovaWebView;

public class Adv extends FrameLayout {

	public static StartAppAd startAppAd;
	/**
	 * Banner height in dp; it is always multiplied by density before use as a pixel height.
	 */
	public int height = 50;				//height of banner next to webview
	/**
	 * Set from "ratio:a-b" as b divided by a, so "1-2" gives 2.0 and a y of 10 becomes a 20 dp
	 * offset.
	 */
	public float ratio = 1;	//between webview; example: 1=1-1 --> 1-2
	String adId = "";
	/**
	 * Shared by all instances and keyed by the info string's "id" value; only createAdView and
	 * createBanner add entries.
	 */
	static Hashtable<String, Adv> adsById = new Hashtable<String, Adv>();

	/** The view to show the ad. */
	private AdView adView;
	private CordovaWebView cordovaWebView = null;
	public String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
	public float density = 1;

	/**
	 * Reads the display density once and initialises the StartApp SDK on every construction,
	 * including the throwaway instances made by showAdv.
	 */
	public Adv(Context context, CordovaWebView view) {
		super(context);
		this.cordovaWebView = view;
		density = getContext().getResources().getDisplayMetrics().density;
		StartAppSDK.init(getContext(), "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
	};
	/**
	 * Only empties the registry; views already attached to the web view stay where they are.
	 */
	static public void clearAll(){
		adsById.clear();
	}
	
	static public boolean hasAdv(String id){
		return adsById.containsKey(id);
	}
	
	/**
	 * Parses x, y and "v" (VISIBLE, INVISIBLE or GONE, any case) and ignores other keys. Example:
	 * y:20 with ratio 1, density 2 and height 50 gives top padding 40 px and container height 40 +
	 * 100 = 140 px.
	 */
	static public void settingAdv(String id, String info){
		int x = 0, y = 0;
		Adv ads = adsById.get(id);
		if (ads == null)
			return;
		
		// Uses the banner for type:startapp, otherwise the AdView.
		View adView = ads.getAdView(info);
		if (info != null) {
            // Each token must be "key:value"; the value is taken from the second part of the
            // split.
            String[] tokens = info.split(",");
            for (String token : tokens) {
            	String[] tokens2 = token.split(":");
                if (tokens2[0].equalsIgnoreCase("x"))
                	x = Integer.parseInt(tokens2[1]);
                else if (tokens2[0].equalsIgnoreCase("y"))
                	y = Integer.parseInt(tokens2[1]);
                else if (tokens2[0].equalsIgnoreCase("v")){
                	if (tokens2[1].equalsIgnoreCase("VISIBLE"))
                		adView.setVisibility(View.VISIBLE);
                	else if (tokens2[1].equalsIgnoreCase("INVISIBLE"))
                		adView.setVisibility(View.INVISIBLE);
                	else if (tokens2[1].equalsIgnoreCase("GONE"))
                		adView.setVisibility(View.GONE);
                }
            }
			// x is applied as raw pixels, while y is scaled by ratio and density.
			ads.setPadding(x, (int) (y * ads.ratio * ads.density), 0, 0);
			ads.getLayoutParams().height = (int) (y * ads.ratio * ads.density) + (int)(ads.height * ads.density);
		}
	}
	static public void showAdv(String id, String info){		
		Adv ads = adsById.get(id);
		if (ads == null)
			return;

	    View adView = ads.getAdView(info);
		// A missing view means this type was never created for the id, so a fresh instance builds
		// an AdMob view from the same info and the method returns without repositioning.
		if (adView == null){
			new Adv(ads.getContext(), ads.cordovaWebView).createAdView(info);
			return;
		}
		adView.setVisibility(View.VISIBLE);
		
		int x=0, y=0;
		if (info != null) {
            String[] tokens = info.split(",");
            for (String token : tokens) {
            	String[] tokens2 = token.split(":");
                if (tokens2[0].equalsIgnoreCase("x"))
                	x = Integer.parseInt(tokens2[1]);
                else if (tokens2[0].equalsIgnoreCase("y"))
                	y = Integer.parseInt(tokens2[1]);
                else if (tokens2[0].equalsIgnoreCase("ratio"))
                	ads.ratio = Float.parseFloat(tokens2[1].split("-")[1]) / Float.parseFloat(tokens2[1].split("-")[0]);
            }
			ads.setPadding(x, (int) (y * ads.ratio * ads.density), 0, 0);
			ads.getLayoutParams().height = (int) (y * ads.ratio * ads.density) + (int)(ads.height * ads.density);
		}
	}
	
	/**
	 * Returns the value of the first token whose key matches case-insensitively, or "" when info
	 * is null or the key is absent.
	 */
	static public String getParam(String key, String info){
		if (info != null) {
            String[] tokens = info.split(",");
            for (String token : tokens) {
            	String[] tokens2 = token.split(":");
                if (tokens2[0].equalsIgnoreCase(key))
                	return tokens2[1];
            }
		}
		return "";
	}
	public View getAdView(String info) {
		String type = getParam("type", info);
		if (type.equalsIgnoreCase("startapp"))
			return banner;
		else
			return adView;
	}
	
	/**
	 * If the id is already registered, the existing AdView is made visible and nothing new is
	 * built. Otherwise this instance is registered, and a BANNER-size AdView is created, placed in
	 * the web view and loaded. Any exception, including bad numbers in info, is printed and
	 * swallowed.
	 */
	public void createAdView(String info) {
        try {
			int x=0, y=0;
			if (info != null) {
	            String[] tokens = info.split(",");
	            for (String token : tokens) {
	            	String[] tokens2 = token.split(":");
	                if (tokens2[0].equalsIgnoreCase("x"))
	                	x = Integer.parseInt(tokens2[1]);
	                else if (tokens2[0].equalsIgnoreCase("y"))
	                	y = Integer.parseInt(tokens2[1]);
	                else if (tokens2[0].equalsIgnoreCase("code"))
	                	adUnitId = tokens2[1];
	                else if (tokens2[0].equalsIgnoreCase("ratio"))
	                	ratio = Float.parseFloat(tokens2[1].split("-")[1]) / Float.parseFloat(tokens2[1].split("-")[0]);
                    else if (tokens2[0].equalsIgnoreCase("id")){
                    	// The id must be numeric because it also becomes the view id; a
                    	// non-numeric id throws and is caught below.
                    	setId(Integer.parseInt(tokens2[1]));
                    	adId = tokens2[1];
                    	
                    	Adv ads = adsById.get(adId);
                    	if (ads != null){
                    		ads.adView.setVisibility(View.VISIBLE);
                    		return;
                    	}
                		adsById.put(adId, this);
                    }
	            }
	            // Padding is set only when info is non-null; with null info, x and y stay 0.
	            setPadding(x, (int) (y * ratio * density), 0, 0);
			}
			
	        adView = new AdView(getContext());
	        adView.setAdSize(AdSize.BANNER);
	        adView.setAdUnitId(adUnitId);
		    
            // Height is the banner height plus the scaled y offset, both in pixels, so the padded
            // ad still fits.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
            		LayoutParams.WRAP_CONTENT, (int) (height * density) + (int) (y * ratio * density));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ((WebView)cordovaWebView.getEngine().getView()).addView(this,rlp);
	        
	        // Hides the ad when a click on it takes the user out of the app.
	        adView.setAdListener(new AdListener() {
	            @Override
	            public void onAdLeftApplication() {
	            	adView.setVisibility(View.INVISIBLE);
	            }
	        });

			// Targeting format is "keyword=foo;gender=1"; an empty key is skipped, so an absent
			// "target" adds nothing.
			String target = getParam("target", info);
			AdRequest.Builder builder = new AdRequest.Builder();
			for (String token: target.split(";")){
				String key = token.split("=")[0];
				if (key.equalsIgnoreCase(""))
					continue;
				String value = token.split("=")[1];
				
				if (key.equalsIgnoreCase("keyword"))
					builder.addKeyword(value);
				if (key.equalsIgnoreCase("gender"))
					builder.setGender(Integer.parseInt(value));
			}
	        adView.loadAd(builder.build());

			addView(adView);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	Banner banner;
	/**
	 * Works like createAdView but with a StartApp Banner; an already-registered id re-shows that
	 * banner instead. "parent:true" attaches the container to the web view's parent LinearLayout
	 * rather than to the web view itself.
	 */
	public void createBanner(String info) {
        try {
			int x=0, y=0;
			String parent = "";
			if (info != null) {
	            String[] tokens = info.split(",");
	            for (String token : tokens) {
	            	String[] tokens2 = token.split(":");
	                if (tokens2[0].equalsIgnoreCase("x"))
	                	x = Integer.parseInt(tokens2[1]);
	                else if (tokens2[0].equalsIgnoreCase("y"))
	                	y = Integer.parseInt(tokens2[1]);
	                else if (tokens2[0].equalsIgnoreCase("code"))
	                	adUnitId = tokens2[1];
	                else if (tokens2[0].equalsIgnoreCase("parent"))
	                	parent = tokens2[1];
	                else if (tokens2[0].equalsIgnoreCase("ratio"))
	                	ratio = Float.parseFloat(tokens2[1].split("-")[1]) / Float.parseFloat(tokens2[1].split("-")[0]);
                    else if (tokens2[0].equalsIgnoreCase("id")){
                    	setId(Integer.parseInt(tokens2[1]));
                    	adId = tokens2[1];
                    	
                    	Adv ads = adsById.get(adId);
                    	if (ads != null){
                    		ads.banner.setVisibility(View.VISIBLE);
                    		ads.banner.showBanner();
                    		return;
                    	}
                		adsById.put(adId, this);
                    }
	            }
	            setPadding(x, (int) (y * ratio * density), 0, 0);
			}
			

			banner = new Banner(getContext(), new BannerListener() {

				@Override
				public void onReceiveAd(View view) {
				}

				@Override
				public void onFailedToReceiveAd(View view) {
				}

				@Override
			    public void onClick(View view) {
					// Hides the banner after it is clicked.
					view.setVisibility(View.INVISIBLE);

			    }

			});
    		
	        RelativeLayout.LayoutParams rlp;
		    if (parent.equalsIgnoreCase("true")){
	            rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	            		(int) (height * density) + (int) (y * ratio * density));
	            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	            ((LinearLayout)cordovaWebView.getEngine().getView().getParent()).addView(this, rlp);
		    }
		    else{
	            rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
	            		(int) (height * density) + (int) (y * ratio * density));
	            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	            ((WebView)cordovaWebView.getEngine().getView()).addView(this, rlp);
		    }
			// The banner is added to this container before showBanner is called.
			addView(banner);
    		banner.showBanner();

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
}
