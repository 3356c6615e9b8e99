package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import de.obretix.unidos.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceHelper {

    /**
     * Reads a boolean flag from the resources.
     *
     * @param context Context used to access the resources.
     * @return The value of the flag in the resources, which may be true or false.
     */
    public static boolean readBooleanFlag(Context context) {
        // read flag from resource files
        return context.getResources().getBoolean(R.bool.current_week_boolean_flag);
    }

    /**
     * For example, 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * Returns a file (from the assets) as a single string.
     *
     * @param context Context used to access the assets.
     * @param filePath The file path for obtaining this file.
     * @return The file as a single String, or an empty String when the file could not be read.
     */
    public static String readAssetFile(Context context, String filePath) {
        // Stays as initialised when the file is missing or unreadable. Both exceptions are
        // swallowed below.
        String htmlContent = "";

        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(filePath);
            if (inputStream != null) {
                // The reader decodes with the platform default charset.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String curLine = "";
                StringBuilder htmlStringBuilder = new StringBuilder();
                while ((curLine = bufferedReader.readLine()) != null) {
                    htmlStringBuilder.append(curLine);
                    // Every line, including the last, ends with the platform separator, whatever
                    // line endings the file used.
                    htmlStringBuilder.append(System.lineSeparator());
                }
                inputStream.close();
                htmlContent = htmlStringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            String exceptionString = "File not found: " + e;
        } catch (IOException e) {
            String exceptionString = "Can not read file: " + e;
        }

        return htmlContent;
    }
}
