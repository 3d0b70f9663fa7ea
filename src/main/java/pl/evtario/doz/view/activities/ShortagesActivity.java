/*
 * Lists basket products reported as shortages, taken from a ShortagesDTO passed in the DATA extra.
 * The user can remove rows one by one, and the screen closes when the last one is gone or either
 * button is pressed.
 */
package pl.evtario.doz.view.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.model.api.response.Basket;
import pl.evtario.doz.model.api.response.BasketProduct;
import pl.evtario.doz.model.dto.ShortagesDTO;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.adapters.ShortagesListAdapter;
import pl.evtario.doz.view.interfaces.ProductRemoveOrUpdateCartInterface;

public class ShortagesActivity extends AbstractAppCompatActivity implements ProductRemoveOrUpdateCartInterface {

    private ShortagesDTO shortagesDTO;

    private ShortagesListAdapter shortagesListAdapter;

    private ListView shortagesListView;

    private ArrayList<BasketProduct> products;

    private Button back;
    private Button accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortages);
        ActionBarController.INSTANCE.initActionBar(this, getSupportActionBar());

        accept = (Button) findViewById(R.id.accept);
        back = (Button) findViewById(R.id.back);

        // Back and accept both just leave the screen.
        back.setOnClickListener(v -> onBackPressed());

        accept.setOnClickListener(v -> onBackPressed());

        shortagesListView = (ListView) findViewById(R.id.shortages_listview);

        products = new ArrayList<>();
        // The adapter wraps the same list instance that deleteProduct edits, so changes show after
        // notifyDataSetChanged.
        shortagesListAdapter = new ShortagesListAdapter(products, this);

        // The DATA extra must be present; its shortages fill the list before the adapter is
        // attached.
        shortagesDTO = (ShortagesDTO) getIntent().getSerializableExtra("DATA");
        products.addAll(shortagesDTO.getShortages());


        shortagesListView = (ListView) findViewById(R.id.shortages_listview);
        shortagesListView.setAdapter(shortagesListAdapter);


    }

    /**
     * Removes the row at the position; removing the last one closes the screen.
     */
    public void deleteProduct(int position){
        products.remove(position);
        shortagesListAdapter.notifyDataSetChanged();

        if (products.size() == 0)
            onBackPressed();
    }

    @Override
    public void updateCart(Basket.Data data) {

    }
}
