/*
 * Bundles several ElementProvider children into one widget element. create derives a combined id
 * and title from the children and picks a container layout. createViews nests each child's views
 * inside that container, and applyTo lets each child bind its own click handling and content.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.List;

public final class CompositeWidgetElement implements ElementProvider {
   private String id;
   private String title;
   /**
    * The list passed in is stored as given, so later changes to it show up in rendering.
    */
   private List<ElementProvider> elements;
   private final int layoutId;

   CompositeWidgetElement(final String id, final String title, final ArrayList elements, final int layoutId) {
      this.id = id;
      this.title = title;
      this.elements = elements;
      this.layoutId = layoutId;
   }

   public static final CompositeWidgetElement create(final Context context, final ArrayList elements, final boolean roundedCorners) {
      ArrayList ids = new ArrayList(elements.size());
      ArrayList titles = new ArrayList(elements.size());

      for (ElementProvider element : (ArrayList<ElementProvider>)elements) {
         ids.add(element.getId());
         titles.add(element.getTitle(context));
      }

      // Ids join with a bare comma and titles with a comma and space. Children with ids Time and
      // News and titles Time and News give Time,News and Time, News.
      String joinedIds = TextUtils.join(",", ids);
      String joinedTitles = TextUtils.join(", ", titles);
      CompositeWidgetElement composite;
      if (roundedCorners) {
         composite = new CompositeWidgetElement(joinedIds, joinedTitles, elements, R.layout.lannovo_widget_rounded_corners_design_elements_container);
      } else {
         composite = new CompositeWidgetElement(joinedIds, joinedTitles, elements, R.layout.lannovo_widget_elements_container);
      }

      return composite;
   }

   @Override
   public final void applyTo(final int widgetId, final Context context, final RemoteViews views) {
      // Null children are skipped here and in createViews.
      for (ElementProvider element : this.elements) {
         if (element != null) {
            element.applyTo(widgetId, context, views);
         }
      }

   }

   @Override
   public final int getBackgroundColor(final Context context) {
      // Background color, span count and icon are not defined for a composite, and calling any of
      // them throws UnsupportedOperationException.
      throw new UnsupportedOperationException();
   }

   @Override
   public final int getSpanCount() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final String getTitle(final Context context) {
      return this.title;
   }

   @Override
   public final RemoteViews createViews(final Context context) {
      RemoteViews views = new RemoteViews(context.getPackageName(), this.layoutId);

      for (ElementProvider element : this.elements) {
         if (element != null) {
            // Children are added in list order into the same container line.
            views.addView(R.id.lannovo_widget_elements_line, element.createViews(context));
         }
      }

      return views;
   }

   @Override
   public final String getId() {
      return this.id;
   }

   @Override
   public final int getIcon() {
      throw new UnsupportedOperationException();
   }
}
