package pl.evtario.doz.controller.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    View container;

	/***
     * Construct the URLImageParser which will execute AsyncTask and refresh the container
     * @param container
     * @param context
     */
    public URLImageParser(View container, Context context) {
        this.context = context;
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returns a placeholder at once; the image is loaded in the background and drawn when it
        // arrives.
        URLDrawable urlDrawable = new URLDrawable();

        ImageGetterAsyncTask asyncTask =
                new ImageGetterAsyncTask( urlDrawable);

        asyncTask.execute(source);

        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return urlDrawable;
    }

    /**
     * Background task to download the image from the URL
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>  {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // set the correct bound according to the result from HTTP call
            try {
                // On a failed download result is null, this throws, and the placeholder stays
                // empty.
                urlDrawable.setBounds(10, 10, 0 + result.getIntrinsicWidth(), 0 + result.getIntrinsicHeight());
                // change the reference of the current drawable to the result from the HTTP call
                urlDrawable.drawable = result;
                // redraw the image by invalidating the container
                URLImageParser.this.container.invalidate();
            } catch (Exception e){

            }
        }

        /***
         * Get the Drawable from URL
         * @param urlString image address
         * @return loaded drawable, or null on failure
         */
        public Drawable fetchDrawable(String urlString) {
            try {

                // Any network or decoding failure, including a null drawable, yields null.
                Drawable drawable = Drawable.createFromStream(fetch(urlString), "src");
                drawable.setBounds(10, 10, 0 + drawable.getIntrinsicWidth(), 0 + drawable.getIntrinsicHeight());
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        private InputStream fetch(String urlString) throws MalformedURLException, IOException {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urlString);
            HttpResponse response = httpClient.execute(request);
            return response.getEntity().getContent();
        }
    }
}
