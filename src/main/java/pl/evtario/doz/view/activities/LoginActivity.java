package pl.evtario.doz.view.activities;

import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;

/**
 * Log-in screen, opened for a result whenever the server answers that the client is not logged in.
 */
public class LoginActivity extends AbstractAppCompatActivity {
}
