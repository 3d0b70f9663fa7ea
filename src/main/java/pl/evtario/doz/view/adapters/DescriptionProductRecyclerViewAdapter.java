/*
 * Shows a product's description sections as collapsible rows, each with a title and an HTML body
 * whose images load through URLImageParser. The open state of each position lives in expandState.
 * It is seeded false for every index, read on each bind to restore the layout and arrow, and
 * updated by the layout's pre-open and pre-close callbacks. Tapping the title or the arrow toggles
 * the layout, which fires those callbacks.
 */
package pl.evtario.doz.view.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.tools.TriangleAnimator;
import pl.evtario.doz.controller.tools.URLImageParser;
import pl.evtario.doz.model.api.response.Product;
import pl.evtario.doz.view.activities.ProductActivity;

public class DescriptionProductRecyclerViewAdapter extends RecyclerView.Adapter<DescriptionProductRecyclerViewAdapter.ViewHolder> {


    private final List<Product.Description> data;
    private ProductActivity context;
    /**
     * Maps row position to open state; positions never written read as false.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView descriptionTitle;
        public TextView descriptionText;
        public ExpandableLinearLayout expandableLayout;
        public RelativeLayout expandButton;
        public RelativeLayout expandLayout;

        public ViewHolder(View v) {
            super(v);
            descriptionTitle = (TextView) v.findViewById(R.id.descriptionTitle);
            descriptionText = (TextView) v.findViewById(R.id.descriptionText);
            expandButton = (RelativeLayout) v.findViewById(R.id.expandButton);
            expandableLayout = (ExpandableLinearLayout) v.findViewById(R.id.expandableLayout);
            expandLayout = (RelativeLayout) v.findViewById(R.id.expandLayout);
        }

    }

    public DescriptionProductRecyclerViewAdapter(List<Product.Description> data, ProductActivity context) {
        this.data = data;
        this.context = context;

        for(int i = 0; i < data.size(); ++i){
            expandState.append(i, false);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        final View v = LayoutInflater.from(context)
                .inflate(R.layout.description_holder, parent, false);
        return new ViewHolder(v);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Product.Description description = data.get(position);


        holder.descriptionTitle.setText(description.getName());
        // Any failure while parsing the HTML or loading its images is swallowed, and the text view
        // is then left empty.
        try {


            URLImageParser p = new URLImageParser(holder.descriptionText, context);
            Spanned htmlSpan = Html.fromHtml(description.getDescription(), p, null);

            holder.descriptionText.setText(htmlSpan);


        }catch(Exception e){
            holder.descriptionText.setText(null);
        }


        // Listeners are set on each bind so a recycled holder toggles its own layout.
        holder.descriptionTitle.setOnClickListener(v -> onClickButton(holder.expandableLayout));

        // Restores the stored state so a recycled holder does not keep the state of the row it
        // showed before.
        holder.expandableLayout.setExpanded(expandState.get(position));
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {

            @Override
            public void onPreOpen() {
                TriangleAnimator.createRotateAnimator(holder.expandButton, 0f, 180f).start();
                ViewGroup.LayoutParams layoutParams = holder.expandableLayout.getLayoutParams();
                // The density scale is truncated to an int: 480 dpi gives 3 and a 900 px height,
                // while 240 dpi gives 1.5, truncated to 1, and 300 px.
                int height = (int)(context.getResources().getDisplayMetrics().densityDpi / 160f);
                layoutParams.height = height * 300;
                holder.expandableLayout.setLayoutParams(layoutParams);
                // position is captured at bind time, so the state is saved under the index the row
                // had then.
                expandState.put(position, true);

            }

            @Override
            public void onPreClose() {
                TriangleAnimator.createRotateAnimator(holder.expandButton, 180f, 0f).start();
                expandState.put(position, false);

            }
        });




        // Matches the arrow to the stored state using the same end angles as the animators: 180
        // when open, 0 when closed.
        holder.expandButton.setRotation(expandState.get(position) ? 180f : 0f);
        holder.expandButton.setOnClickListener(v -> onClickButton(holder.expandableLayout));

    }

    /**
     * Divides by the density scale densityDpi / 160 and drops the fraction; 300 px at 480 dpi
     * gives 100.
     */
    public static int convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (px / (metrics.densityDpi / 160f));
    }




    /**
     * Counts occurrences of the exact, case-sensitive text "<img": "<img a><img b>" gives 2 and
     * "<IMG>" gives 0.
     */
    private int countWord(String data) {

        Pattern MY_PATTERN = Pattern.compile("<img");
        Matcher mat = MY_PATTERN.matcher(data);
        int count =0;
        while(mat.find()) {
            count++;
        }
        return count;

    }






    private void onClickButton(final ExpandableLinearLayout expandableLayout) {
        expandableLayout.toggle();
    }

    /**
     * Resets every stored position to closed; rows already on screen change only when they are
     * bound again.
     */
    public void closeAll(){

        for(int i = 0; i < data.size(); ++i){
            expandState.append(i, false);

        }


    }


    @Override
    public int getItemCount() {
        return data.size();
    }







}
