/*
 * Static helpers for the rest of the app: string settings kept in one private SharedPreferences
 * file, HTTP GET/POST calls that return page bodies, device identifiers, runtime permission
 * checks, a shared database download, tag stripping, text translation and zip extraction.
 * translateText builds on fetchUrl, checkAndRequestPermission on requestPermission, and unzip on
 * resolveEntry. The only shared state is the static downloader, which downloadDatabase reuses
 * across calls. Most methods catch their own exceptions and return an empty, false or partial
 * value instead of throwing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import edu.zennetro.tudienvietanhoffline.Play;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class AppHelper {
	public static String serverUrl = "https://app.studyapp.example";
	
    /**
     * Writes into the same preferences file that getPreference reads. commit() writes before
     * returning, and a null context or any exception leaves the stored value unchanged.
     */
    public static void savePreference(String variable, String value, Context context) 
 	{
 		if (context!=null) {
 			try {

 				final SharedPreferences settings = context.getSharedPreferences("baohomnay_str", Context.MODE_PRIVATE); 
 				final SharedPreferences.Editor editor = settings.edit(); 
 				editor.putString(variable, value);
 				editor.commit();
 			} catch (Exception e) {}
 		}
 	}
    
    /**
     * Plain GET that returns the body as one string, or "" when the status is not 200 or an
     * exception is caught.
     */
    public static String fetchUrl(String sURL)
	{
		HttpURLConnection urlConnection = null;
	    String result = "";
	    try { 
	        URL url = new URL(sURL);
	        urlConnection = (HttpURLConnection)url.openConnection();
	       
	        urlConnection.setRequestProperty("cookie", "OGPC=5061968-10:; _ga=GA1.3.1116036187.1471430135; CONSENT=YES+VN.vi+20161113-16-0; HSID=YOUR_HSID; SSID=YOUR_SSID; APISID=YOUR_APISID; SAPISID=YOUR_SAPISID; SID=YOUR_SID; _gid=GA1.3.112268433.1536820464; NID=YOUR_NID; 1P_JAR=2018-9-13-6; SIDCC=YOUR_SIDCC");
	        urlConnection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
	        urlConnection.setRequestProperty("referer", "https://translate.google.com/");
	        urlConnection.setRequestProperty("x-client-data", "CLK1yQEIirbJAQiitskBCMS2yQEIqZ3KAQjYncoBCNmdygEIqKPKARiqmMoB");
	        
	        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
	             
		        BufferedReader reader = null;
	            if(in != null)
	            {
	            	reader = new BufferedReader(new InputStreamReader(in));
	 
		            String line = "";
		            while ((line = reader.readLine()) != null)
		            {
		                // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
		                result += line;
		            }
		        }
	            in.close();
	        }
	    }
	    catch(MalformedURLException error) {
	        //Handles an incorrectly entered URL
	        error.printStackTrace();
	    }
	    catch(IOException error) {
	        //Handles input and output errors
	        error.printStackTrace();
	    }
	    finally {
	        if (urlConnection != null)
	            urlConnection.disconnect();
	    }
	     
	    return result;
	}
	
	/**
	 * defValue is returned only when the key is missing; a null context or an exception gives ""
	 * instead.
	 */
	public static String getPreference(String key, Context context, String defValue) 
 	{
 		String setting = "";
 		if (context!=null) {
 			try {
 				final SharedPreferences settings = context.getSharedPreferences("baohomnay_str", Context.MODE_PRIVATE); 
 				setting =  settings.getString(key, defValue);
 			} catch (Exception e) {}
 		}
 		return setting;
 	}
	
    /**
     * Returns an empty table when the status is not 200 or any exception occurs, so callers must
     * check for the "HTML" key before using it.
     */
    public static Hashtable<String, Object> fetchPage(String fetchUrl, String headers) { 
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
		
		HttpConnection urlConnection = null;
		try {
			urlConnection = (HttpConnection) ConnectionFactory.createConnection(fetchUrl, 1);
		
			// headers come as "Name:Value|Name:Value"
			if(!headers.equals("")) {
				// Pairs are split on "|", and each value is everything after the first colon.
				// "Accept:text/html|X-A:b:c" sets X-A to "b:c". A pair with no colon makes
				// substring throw, and the catch then returns the empty table.
				String[] toParse = headers.split("\\|");
				for(String cHead: toParse) {
					String[] parts = cHead.split(":");
					urlConnection.setRequestProperty(parts[0], cHead.substring(parts[0].length()+1));
				}
			}
			
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();		
				InputStream inputStream = urlConnection.getInputStream();		        	 
				int byteInput;
				while((byteInput = inputStream.read()) != -1)
					   output.write(byteInput);
				byte[] response = output.toByteArray();					
				
				// Decodes the body with the platform default charset.
				String html = new String(response);
				
				data.put("HTML", html);
				data.put("HEADERS", urlConnection.getHeaderFields());
				
				output.close();
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    return data;
	}
    
    /**
     * Same header format and result table as fetchPage. Headers, method and flags are all set
     * before the body is written, and the response is read only after the writer is closed.
     */
    public static Hashtable<String, Object> postPage(String fetchUrl, String postData, String headers) { 
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
		
		HttpConnection urlConnection = null;
		try {
			urlConnection = (HttpConnection) ConnectionFactory.createConnection(fetchUrl, 1);
			if(!headers.equals("")) {
				String[] toParse = headers.split("\\|");
				for(String cHead: toParse) {
					String[] parts = cHead.split(":");
					urlConnection.setRequestProperty(parts[0], cHead.substring(parts[0].length()+1));
				}
			}
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Length", "" + postData.getBytes().length);
			urlConnection.setUseCaches(false);
			urlConnection.setDoOutput(true);
			OutputStream output = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
			writer.write(postData);
			writer.flush();
			writer.close();
			output.close();
			
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();		
				InputStream inputStream = urlConnection.getInputStream();		        	 
				int byteInput;
				while((byteInput = inputStream.read()) != -1)
					outStream.write(byteInput);
				byte[] response = outStream.toByteArray();					
				
				String html = new String(response);
				data.put("HTML", html);
				data.put("HEADERS", urlConnection.getHeaderFields());
				
				outStream.close();
				inputStream.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    return data;
	}
    
    /**
     * Falls back to ANDROID_ID only when getDeviceId throws; if it returns null without throwing,
     * null is returned.
     */
    public static String getDeviceIdFromPlugin(CordovaPlugin plugin) {
    	String identifier = null;
    	try {
	        TelephonyManager tm = (TelephonyManager) plugin.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	        identifier = tm.getDeviceId();
    	} catch (Exception e) {
    		e.printStackTrace();
    		identifier = Settings.Secure.getString(plugin.cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    	}
        return identifier;
    }
    
    /**
     * Same lookup as getDeviceIdFromPlugin, but from any Context.
     */
    public static String getDeviceId(Context _context) {
    	String identifier = null;
    	try {
	        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
	        identifier = tm.getDeviceId();
    	} catch (Exception e) {
    		e.printStackTrace();
    		identifier = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	}
        return identifier;
    }
    
    /**
     * NameNotFoundException is the only signal that the package is absent; any other exception
     * propagates.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    public static boolean hasPermission(Play play, String name_perm) {
    	return play.checkCallingOrSelfPermission(name_perm) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Shared across calls so a call never starts a second download while the task's status is 2.
     */
    public static FileDownloadTask downloader = null;
    
    /**
     * A new task is built on the first call and after the previous one has finished, because an
     * AsyncTask runs only once.
     */
    public static void downloadDatabase(final Play play, final String name, final String new_name) {
    	if(downloader == null || downloader.status == 1) {
    		downloader = new FileDownloadTask(play, "db", new ResultListener() {
			    @Override
			    public void onResult(String result) {
					// Reopens Play.database from the downloaded file only when the task's url is
					// still "db" and the result is null.
					if(downloader.url.equalsIgnoreCase("db") && result == null) {
						Play.database = new HistoryDatabase(play, Play.dataDir+"/"+name, null, 1);
					}
			    }
    		});
    	}
    	if(downloader.status != 2)
    		downloader.startDownload("https://studyapp.example/"+new_name, new_name, name);
    }
    
    /**
     * db stays null only if openDatabase throws. A missing or unreadable file gives false;
     * otherwise the file is opened read-only and closed at once.
     */
    public static boolean isDatabaseOpenable(String name) {
    	SQLiteDatabase db = null;
    	try {
    	    db = SQLiteDatabase.openDatabase(Play.dataDir+"/"+name, null, SQLiteDatabase.OPEN_READONLY);
    	    db.close();
    	} catch (SQLiteException e) {}
    	return (db != null);
    }
    
    /**
     * Runs only when SDK_INT is at least M. It blocks the calling thread: with ask_time 3, it
     * re-requests up to four more times, sleeping 5 s after each of the first three, about 15 s in
     * total.
     */
    public static void checkAndRequestPermission(Play play, String permission) {
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& play.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
    	{
    		int ask_time = 3;
			AppHelper.requestPermission(play, permission);
			// requestPermissions returns before the user answers, so the grant is polled, with a
			// toast and a fresh request on every pass.
			while(play.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(play, "Vui lòng chấp nhận quyền!", Toast.LENGTH_SHORT).show();
				AppHelper.requestPermission(play, permission);

				ask_time--;
				if(ask_time < 0)
					return;

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
    	}
    }
    
    /**
     * Replaces each whole element, from an opening tag with any attributes up to the nearest
     * matching closing tag and across newlines, with one space. stripTags("a<script
     * x=1>b</script>c", "script") gives "a c". tag goes into the regex unescaped, and null html is
     * returned as null.
     */
    public static String stripTags(String html, String tag) {
		Pattern pattern = Pattern.compile("<"+tag+"[^>]*>[\\s\\S]*?</"+tag+">");
		if(html != null){
			Matcher matcher = pattern.matcher(html);
			StringBuffer buf = new StringBuffer(html.length());
			while (matcher.find()){
				// quoteReplacement makes the replacement literal, so "$" or "\" would not be read
				// as group references.
				matcher.appendReplacement(buf, Matcher.quoteReplacement(" "));
			}
			matcher.appendTail(buf);
			html = buf.toString();
		}
		return html;
	}
    
    /**
     * TargetApi only quiets lint; callers must check SDK_INT themselves, as
     * checkAndRequestPermission does. The request code is always 1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Activity activity, String permission) {
    	activity.requestPermissions(new String[]{permission},1);
    }
    
    public static String translateText(String text, String sl, String tl) {
    	String result = "";
    	try {
    		// sl and tl go into the query unencoded; only text is URL-encoded.
    		String translateUrl = "https://translate.googleapis.com/translate_a/single?client=gtx&sl="+sl+"&tl="+tl+"&dt=t&q=";
    		result = AppHelper.fetchUrl(translateUrl+URLEncoder.encode(text, "UTF8"));
    		
    		// The response is a nested JSON array, and only element [0][0][0] is kept. If parsing
    		// fails, result still holds the raw response from fetchUrl and is returned as is.
    		final JSONArray jsonRootArray = new JSONArray(result);
			final JSONArray childArray = jsonRootArray.getJSONArray(0).getJSONArray(0);
			result = childArray.get(0).toString();
			
    	} catch (Exception e) {}
    	return result;
    }
    
    /**
     * Extracts into the directory that holds the archive: "/data/x/a.zip" with entry "db/w.db"
     * writes "/data/x/db/w.db", replacing any existing file. Returns true only if the whole
     * archive was read without an IOException.
     */
    public static boolean unzip(String source){
	   boolean status = false;
	   // Create a buffer for reading the files
	   byte[] buf = new byte[1024];
	   try {
		   String outputDirPath = new File(source).getParentFile().getPath();
		   ZipInputStream zipinputstream = null;
		   ZipEntry zipentry;
		   FileInputStream fin = new FileInputStream(source);
		   zipinputstream = new ZipInputStream(new BufferedInputStream(fin));
		   zipentry = zipinputstream.getNextEntry();
		   while (zipentry !=null) {
			   String entryName = zipentry.getName();
			   int n;
			   FileOutputStream fileoutputstream;
			   File target = resolveEntry(outputDirPath, entryName);
			   // Entries that resolveEntry rejects are skipped, and the rest of the archive is
			   // still extracted.
			   if (target == null) {
				   zipinputstream.closeEntry();
				   zipentry = zipinputstream.getNextEntry();
				   continue;
			   }
			   if (zipentry.isDirectory()) {
				   target.mkdirs();
				   zipentry = zipinputstream.getNextEntry();
				   continue;
			   }
			   // Parent directories are created here because an archive can list a file without a
			   // separate entry for its directory.
			   target.getParentFile().mkdirs();
			   fileoutputstream = new FileOutputStream(target);
			   while((n=zipinputstream.read(buf)) != -1) {
				   fileoutputstream.write(buf, 0, n);
			   }
			   fileoutputstream.close();
			   zipinputstream.closeEntry();
			   zipentry = zipinputstream.getNextEntry();
		   }
		   zipinputstream.close();

		   status = true;
	   } catch (IOException e){
		   e.printStackTrace();
	   }
	  return status;
  	}
    
    /**
     * Both paths are made canonical, so "../" parts and symlinks are resolved before the check.
     * With base "/data/x", the entry "../y" becomes "/data/y" and gives null. Adding the separator
     * to the prefix keeps "/data/xy/f" from passing as a child of "/data/x"; the base itself is
     * accepted.
     */
    private static File resolveEntry(String baseDir, String entryName) throws IOException {
    	File base = new File(baseDir).getCanonicalFile();
    	File target = new File(base, entryName).getCanonicalFile();
    	String basePath = base.getPath();
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	if (!target.getPath().equals(basePath) && !target.getPath().startsWith(prefix))
    		return null;
    	return target;
    }
}
