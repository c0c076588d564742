/*
 * Shows career-option subcategories as a two-column grid of tiles, each with an icon chosen by
 * keywords in its name, and opens CareerOptionActivity for the tapped one. onCreate inflates the
 * layout, then initView wires the title and grid. initData picks a language category from the user
 * preferences, then calls loadCategory, which reads the subcategory names from DatabaseManager
 * into categoryList. Both adapters read that shared list for their count, text and click extras,
 * so it must be loaded before an adapter is set; loadCategory sets one only when the list is
 * non-empty.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.util.ShapeViewHolder;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class CareerOptionCategoryListActivity extends AppCompatActivity {
    private static final String TAG = CareerOptionCategoryListActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView centerTitle;

    /**
     * Filled once by loadCategory and not changed afterwards, so positions captured in click
     * listeners keep pointing at the same names.
     */
    private List<String> categoryList;
    /**
     * Either career_options or career_options_hin, set in initData from the language preference
     * before loadCategory runs.
     */
    private String category;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_fragment);

        initView();
        initData();

    }

    private void initView() {
        centerTitle = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two tiles per row, whatever the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initData() {
        centerTitle.setText("Career Options");
        // The language comes from the private user preferences. A missing value falls back to the
        // empty default, which is not hindi, so the English category is used.
        SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        String language = sharedPreferences.getString("language","");
        // The comparison ignores case, so Hindi and HINDI both select career_options_hin.
        if(language.equalsIgnoreCase("hindi")){
            category = "career_options_hin";
        }else
            category = "career_options";

        loadCategory();
    }

    private void loadCategory() {
        Log.d(TAG, "loadCategory: ");
        // The database is opened only around the single query below and closed as soon as the list
        // is returned.
        DatabaseManager.getInstance().openDatabase();
        // Both language categories are passed as one quoted, comma-separated string, so this call
        // does not use the category field chosen in initData.
        categoryList = DatabaseManager.getInstance().getSubCategories("'career_options','career_options_hin'");
        DatabaseManager.getInstance().closeDatabase();

        // With an empty list no adapter is attached and the grid stays blank; only the toast tells
        // the user.
        if (categoryList.size()>0) {
            CareerOptionShapeRecyclerAdapter adapter = new CareerOptionShapeRecyclerAdapter();
            // The wrapper scales items in as they first appear, while ScaleInAnimator animates
            // later item changes.
            recyclerView.setItemAnimator(new ScaleInAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        }else
            Toast.makeText(this, "No career option available.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        finish();

        // Called right after finish so the backward slide applies to this activity's exit.
        overridePendingTransition(R.anim.slide_back_in,R.anim.slide_back_out);
    }

    /**
     * List adapter that colors each tile from a fixed palette rather than through Utils, reading
     * the same categoryList.
     */
    private class CareerOptionRecyclerAdapter extends RecyclerView.Adapter<CareerOptionRecyclerAdapter.ViewHolder>{

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.icon.setVisibility(View.VISIBLE);
            //set color to topic container
            String[] colors ={"#8063C5","#2B9ABB","#FB6060","#88CC45","#FFB937","#52BBDB","#8A4B9E","#F36A43"};
            // The palette cycles every eight items: position 9 gives 9 % 8 = 1, the second color.
            holder.container.setBackgroundColor(Color.parseColor(colors[position%8]));

            holder.secondaryTitle.setVisibility(View.GONE);
            // An empty name is shown as Others. It also matches no keyword below, so it gets the
            // ic_co_others icon.
            if (categoryList.get(position).isEmpty())
                holder.primaryTitle.setText("Others");
            else
                holder.primaryTitle.setText(categoryList.get(position));
            String item = categoryList.get(position).toLowerCase();
            // Keywords are tested top to bottom on the lower-cased name, and the first match
            // decides the icon.
            if (item.contains("designing"))
                holder.icon.setImageResource(R.drawable.ic_co_designing);
            else if (item.contains("engineering"))
                holder.icon.setImageResource(R.drawable.ic_co_engineering);
            else if (item.contains("medical"))
                holder.icon.setImageResource(R.drawable.ic_co_medical_science_and_health_care);
            else if (item.contains("finance"))
                holder.icon.setImageResource(R.drawable.ic_co_management_and_finance_);
            else if (item.contains("environment") || item.contains("green world"))
                holder.icon.setImageResource(R.drawable.ic_co_biological_science_and_environment);
            else if (item.contains("physical") || item.contains("science(maths/bio)"))
                holder.icon.setImageResource(R.drawable.ic_co_physical_science);
            else if (item.contains("media"))
                holder.icon.setImageResource(R.drawable.ic_co_media_and_mass_communication);
            else if (item.contains("civil"))
                holder.icon.setImageResource(R.drawable.ic_co_civil_services);
            else if (item.contains("commerce"))
                holder.icon.setImageResource(R.drawable.ic_co_commerce);
            else if (item.contains("defence"))
                holder.icon.setImageResource(R.drawable.ic_co_defence_);
            else if (item.contains("agriculture"))
                holder.icon.setImageResource(R.drawable.ic_co_green_world_and_agriculture);
            else if (item.contains("economics"))
                holder.icon.setImageResource(R.drawable.ic_co_economics_and_statistics);
            else if (item.contains("psychology"))
                holder.icon.setImageResource(R.drawable.ic_co_psychology_and_social_work);
            else if (item.contains("law"))
                holder.icon.setImageResource(R.drawable.ic_co_law_and_legal_affairs);
            else if (item.contains("information technology") || item.matches(".*\\bit\\b.*"))
                holder.icon.setImageResource(R.drawable.ic_co_information_technology);
            else if (item.contains("aerospace") || item.contains("shipping"))
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            else if (item.contains("air/naval"))
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            else if (item.contains("education") || item.contains("library"))
                holder.icon.setImageResource(R.drawable.ic_co_education_training_and_library);
            else if (item.contains("hotel") || item.contains("hospitality") || item.contains("management"))
                holder.icon.setImageResource(R.drawable.ic_co_hotel_and_hospitality);
            else
                holder.icon.setImageResource(R.drawable.ic_co_others);

            // The listener keeps the bound position and sends the language-specific category field
            // along with the tapped name.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CareerOptionCategoryListActivity.this, CareerOptionActivity.class);
                    intent.putExtra("category", category);
                    intent.putExtra("subcategory", categoryList.get(position));
                    intent.putExtra("title", "Career Options");
                    intent.putExtra("src","CareerOptionCategoryListActivity");
                    startActivity(intent);
                    CareerOptionCategoryListActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so the parent's layout params apply while
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout container;
            TextView primaryTitle,secondaryTitle;
            ImageView icon;

            /**
             * Looks up the tile views once per inflated item, so binding does not search the
             * hierarchy again.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                primaryTitle = (TextView) itemView.findViewById(R.id.tvTitle1);
                secondaryTitle = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }


    /**
     * Adapter attached by loadCategory. Tiles use the home_item_shape layout and ShapeViewHolder,
     * with shape and color delegated to Utils.
     */
    private class CareerOptionShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder>{

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {

            // Shape and color for this position come from Utils.setShapeAndColorOfElement, which
            // receives this activity as context.
            Utils.setShapeAndColorOfElement(holder,position,CareerOptionCategoryListActivity.this);
            holder.icon.setVisibility(View.VISIBLE);
            // Only title1 carries text; title2 is hidden on every tile.
            holder.title2.setVisibility(View.GONE);
            if (categoryList.get(position).isEmpty())
                holder.title1.setText("Others");
            else
                holder.title1.setText(categoryList.get(position));

            String item = categoryList.get(position).toLowerCase();
            // Order matters because the first match wins. For example, management and finance hits
            // finance before the later management test, and a name containing both engineering and
            // designing gets the designing icon.
            if (item.contains("designing"))
                holder.icon.setImageResource(R.drawable.ic_co_designing);
            else if (item.contains("engineering"))
                holder.icon.setImageResource(R.drawable.ic_co_engineering);
            else if (item.contains("medical"))
                holder.icon.setImageResource(R.drawable.ic_co_medical_science_and_health_care);
            else if (item.contains("finance"))
                holder.icon.setImageResource(R.drawable.ic_co_management_and_finance_);
            else if (item.contains("environment") || item.contains("green world"))
                holder.icon.setImageResource(R.drawable.ic_co_biological_science_and_environment);
            else if (item.contains("physical") || item.contains("science(maths/bio)"))
                holder.icon.setImageResource(R.drawable.ic_co_physical_science);
            else if (item.contains("media"))
                holder.icon.setImageResource(R.drawable.ic_co_media_and_mass_communication);
            else if (item.contains("civil"))
                holder.icon.setImageResource(R.drawable.ic_co_civil_services);
            else if (item.contains("commerce"))
                holder.icon.setImageResource(R.drawable.ic_co_commerce);
            else if (item.contains("defence"))
                holder.icon.setImageResource(R.drawable.ic_co_defence_);
            else if (item.contains("agriculture"))
                holder.icon.setImageResource(R.drawable.ic_co_green_world_and_agriculture);
            else if (item.contains("economics"))
                holder.icon.setImageResource(R.drawable.ic_co_economics_and_statistics);
            else if (item.contains("psychology"))
                holder.icon.setImageResource(R.drawable.ic_co_psychology_and_social_work);
            else if (item.contains("law"))
                holder.icon.setImageResource(R.drawable.ic_co_law_and_legal_affairs);
            else if (item.contains("information technology") || item.matches(".*\\bit\\b.*"))
                holder.icon.setImageResource(R.drawable.ic_co_information_technology);
            else if (item.contains("aerospace") || item.contains("shipping"))
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            else if (item.contains("air/naval"))
                holder.icon.setImageResource(R.drawable.ic_co_aerospace_and_shipping);
            else if (item.contains("education") || item.contains("library"))
                holder.icon.setImageResource(R.drawable.ic_co_education_training_and_library);
            else if (item.contains("hotel") || item.contains("hospitality") || item.contains("management"))
                holder.icon.setImageResource(R.drawable.ic_co_hotel_and_hospitality);
            else
                holder.icon.setImageResource(R.drawable.ic_co_others);

            // The whole card is the tap target. It opens CareerOptionActivity with the fixed
            // category career_options, the tapped subcategory, a title and this class's name as
            // src.
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CareerOptionCategoryListActivity.this, CareerOptionActivity.class);
                    intent.putExtra("category", "career_options");
                    intent.putExtra("subcategory", categoryList.get(position));
                    intent.putExtra("title", "Career Options");
                    intent.putExtra("src","CareerOptionCategoryListActivity");
                    startActivity(intent);
                    // Called right after startActivity so the forward slide applies to this
                    // launch.
                    CareerOptionCategoryListActivity.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so RecyclerView can attach the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new ShapeViewHolder(view);
        }


    }
}
