/*
 * Turns Retrofit network failures into a no-connection screen. showError inspects the error's
 * cause and calls setNoInternetConnectionView for an unknown host or a socket timeout, but only
 * when the context is an activity. All other causes are ignored.
 */
package pl.evtario.doz.controller.viewController;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import pl.evtario.doz.R;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.fragments.NoConnectionFragment;

import retrofit.RetrofitError;

public class RetrofitErrorCatcher {

    public static void showError(RetrofitError error, Context context) {
        try {
            // Rethrowing the cause lets the catch clauses dispatch on its type; a null cause makes
            // throw raise a NullPointerException, which falls to the Throwable branch.
            throw error.getCause();
       } catch (UnknownHostException unknownHostException){
           if (context instanceof AppCompatActivity){
               setNoInternetConnectionView(context);
           }
        } catch (SocketTimeoutException socketTimeoutException){
            if (context instanceof AppCompatActivity){
                setNoInternetConnectionView(context);
            }
        } catch (Throwable throwable) {
        }

    }

    private static void setNoInternetConnectionView(Context context) {
      // MainActivity swaps in NoConnectionFragment. Any other activity replaces its whole layout,
      // and tapping the image finishes the activity and starts it again with its original intent.
      if (context instanceof MainActivity){
           ((MainActivity) context).updateFragment(new NoConnectionFragment());
        } else {
          AppCompatActivity activity = (AppCompatActivity)context;
          activity.setContentView(R.layout.no_connection_view);
          ImageView imageView = (ImageView)activity.findViewById(R.id.no_connection_image);
          imageView.setOnClickListener(view -> {
              if (context instanceof MainActivity){
                return;
              } else {
                  AppCompatActivity activity1 = (AppCompatActivity) context;
                  activity1.finish();
                  context.startActivity(activity1.getIntent());
              }
          });
        }
    }
}
