/*
 * Shows one person's page: the name passed in the intent appears at once, then an asynchronous
 * person lookup from the film database fills in name, department and a list of titles. The
 * ArrayAdapter is bound to the credits list itself, so showPerson edits that list in place and
 * then notifies the adapter.
 */
package prilarix.player.pages.movie;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import prilarix.player.R;
import prilarix.player.base.BaseActivity;
import prilarix.player.base.CategoryLoader;
import prilarix.player.models.PersonModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A cast member's page (extras person_id, name): their name and, from the film database, their department and movies. */
public class MovieCreditActivity extends BaseActivity {
    public TextView nameView, departmentView;
    public ListView creditList;
    /**
     * Backing list of the ArrayAdapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing it.
     */
    public final List<String> credits = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_credit);
        nameView = findViewById(R.id.txt_name);
        departmentView = findViewById(R.id.txt_department);
        creditList = findViewById(R.id.list_credits);
        adapter = new ArrayAdapter<>(this, R.layout.item_credit, credits);
        creditList.setAdapter(adapter);
        nameView.setText(getIntent().getStringExtra("name"));
        // A missing person_id extra reads as 0.
        ApiClient.create(CategoryLoader.TMDB_URL).getPerson(getIntent().getIntExtra("person_id", 0), CategoryLoader.TMDB_API_KEY).enqueue(new Callback<PersonModel>() {
            @Override
            public void onResponse(Call<PersonModel> call, Response<PersonModel> response) {
                // An unsuccessful reply or an empty body changes nothing, so only the intent's
                // name stays shown.
                if (response.isSuccessful() && response.body() != null) {
                    showPerson(response.body());
                }
            }

            @Override
            public void onFailure(Call<PersonModel> call, Throwable error) {
                // On a network failure only the department line changes, to the no-information
                // text.
                departmentView.setText(wordModel.getNo_information());
            }
        });
    }

    public final void showPerson(PersonModel person) {
        nameView.setText(person.getName());
        departmentView.setText(person.getKnown_for_department());
        // Clearing first keeps a repeated call from doubling the rows.
        credits.clear();
        for (PersonModel.Role role : person.getRoles()) {
            String date = role.getRelease_date();
            // The year is the first four characters of the date, so "2010-07-16" gives "Title
            // (2010)"; a null date or one shorter than four characters gives the title alone.
            credits.add(date == null || date.length() < 4 ? role.getTitle() : role.getTitle() + " (" + date.substring(0, 4) + ")");
        }
        adapter.notifyDataSetChanged();
        // Focus moves to the list so the remote can scroll the titles.
        creditList.requestFocus();
    }
}
