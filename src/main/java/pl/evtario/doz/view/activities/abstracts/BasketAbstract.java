/*
 * Base activity for the basket screens that carries a promotion code and its amounts from screen
 * to screen. getBundle reads the values from the extras. checkIsDisscountAndFill shows them in
 * views that a subclass must assign first. buildIntent writes them back under the same keys, so
 * the next screen can read them again with getBundle. addListener ties an expandable section to
 * the arrow that toggles it.
 */
package pl.evtario.doz.view.activities.abstracts;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.tools.TriangleAnimator;

public abstract class BasketAbstract extends AbstractAppCompatActivity {

  protected RelativeLayout expandCodeButton;
  protected TextView promotion;
  protected TextView codeDescription;
  protected TextView codeName;
  protected TextView amountDisscount;
  protected RelativeLayout expandCodeHeader;
  protected ExpandableLinearLayout expandableCodeLayout;
  protected TextView amountText;

  protected String promotionCode = "";
  protected String promotionCodeText = "";
  protected String promotionCodeName = "";
  protected String promotionCodeDescription = "";
  protected String beforeDisscount = "";
  protected String amount = "";
  protected String count = "";
  protected TextView countText;

  /**
   * The button turns from 0 to 180 degrees as the layout starts to open and back as it starts to
   * close, so the arrow points the way the section is moving.
   */
  protected void addListener(
      final ExpandableLinearLayout expandableLayout, final RelativeLayout expandableButton) {
    expandableLayout.setListener(
        new ExpandableLayoutListenerAdapter() {
          @Override
          public void onPreOpen() {
            TriangleAnimator.createRotateAnimator(expandableButton, 0f, 180f).start();
          }

          @Override
          public void onPreClose() {
            TriangleAnimator.createRotateAnimator(expandableButton, 180f, 0f).start();
          }

          // Once the layout has opened, its height is set to WRAP_CONTENT so that from then on it
          // follows its content.
          @Override
          public void onOpened() {
            super.onOpened();

            android.view.ViewGroup.LayoutParams paramsBrands = expandableLayout.getLayoutParams();
            paramsBrands.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandableLayout.setLayoutParams(paramsBrands);
          }
        });
  }

  /**
   * getString returns null for a missing key, so any of these fields can become null.
   * checkIsDisscountAndFill tests the code with TextUtils.isEmpty, which treats null the same as
   * "".
   */
  protected void getBundle(Bundle bundle) {
    promotionCode = bundle.getString("CODE");
    promotionCodeText = bundle.getString("CODE_TEXT");
    promotionCodeName = bundle.getString("CODE_NAME");
    promotionCodeDescription = bundle.getString("CODE_DESCRIPTION");
    beforeDisscount = bundle.getString("BEFORE_DISSCOUNT");
    amount = bundle.getString("AMOUNT");
    count = bundle.getString("COUNT");
  }

  /**
   * Without a code nothing changes. With one, the discounted amount and the code header become
   * visible, and amountText shows the pre-discount value in gray with a strike-through.
   */
  protected void checkIsDisscountAndFill() {
    if (!TextUtils.isEmpty(promotionCode)) {
      amountDisscount.setVisibility(View.VISIBLE);
      amountDisscount.setText(amount);
      expandCodeHeader.setVisibility(View.VISIBLE);

      promotion.setText(promotionCodeText);
      codeDescription.setText(promotionCodeDescription);
      codeName.setText(promotionCodeName);
      amountText.setText(beforeDisscount);
      amountText.setTextColor(getResources().getColor(R.color.gray));
      amountText.setPaintFlags(amountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
  }

  protected void buildIntent(Intent intent) {
    intent.putExtra("CODE_TEXT", promotionCodeText);
    intent.putExtra("COUNT", count);
    intent.putExtra("AMOUNT", amount);
    intent.putExtra("CODE", promotionCode);
    // The pre-discount value is read from amountText rather than the beforeDisscount field, so the
    // next screen receives whatever text is shown there.
    intent.putExtra("BEFORE_DISSCOUNT", amountText.getText().toString());
    intent.putExtra("CODE_NAME", promotionCodeName);
    intent.putExtra("CODE_DESCRIPTION", promotionCodeDescription);
  }

}
