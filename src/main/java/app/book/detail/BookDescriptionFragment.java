/*
 * Shows a book's description text, or a placeholder when there is none. On start it reads its
 * input from the fragment arguments, or from the host activity's intent extras when there are no
 * arguments. The input is either a JSON book under "book", which is parsed, or an identifier under
 * "bookident" with a type under "bookidenttype", which is passed to BookInfoModel.loadBookInfo.
 * Both paths end in onBookInfoLoaded, the BookInfoListener callback, which reads only the first
 * book.
 */
package app.book.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Book;

import app.managers.BookInfoModel;
import app.managers.ErrorModel;

import listeners.BookInfoListener;
import listeners.ChannelListener;

import app.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class BookDescriptionFragment extends BaseFragment implements ChannelListener, BookInfoListener {

    public TextView placeholderView, descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_description, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descriptionView = (TextView) view.findViewById(R.id.fragment_book_description_description);
        placeholderView = (TextView) view.findViewById(R.id.fragment_book_description_placeholder);
    }


    @Override
    public void onStart() {
        super.onStart();

        Bundle args = null;

        // Prefer the fragment arguments.
        if (getArguments() != null) {
            args = getArguments();
        } else {
            // Try with Intent extras instead
            Intent intent = getSupportActivity().getIntent();
            args = intent.getExtras();
        }

        // Nothing to show without arguments.
        if (args == null) {
            // Without arguments nothing is requested, so the placeholder keeps whatever visibility
            // the layout gives it.
            return;
        }


        if (args.containsKey("book")) {
            // The display update waits for the parseJsonAsync callback rather than following this
            // call.
            JsonHelper.parseJsonAsync(args.getString("book"), Book.class, new JsonHelper.ResultCallback<Book>() {
                @Override
                public void onResult(Book result) {
                    List<Book> books = new ArrayList<Book>();
                    books.add(result);
                    // Books are always presented as list.
                    onBookInfoLoaded(books);
                }
            });
        } else {
            String bookIdent = args.getString("bookident");

            // Bundle.getInt gives 0 for a missing key, a type requestDescription ignores, so no
            // load starts.
            int bookIdentType = args.getInt("bookidenttype");
            requestDescription(bookIdentType, bookIdent);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are added here and in onResume and removed in onPause and onDestroy, so
        // callbacks can arrive between creation and the first pause, then between each resume and
        // pause.
        BookInfoModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BookInfoModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BookInfoModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BookInfoModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
    }


    @Override
    public void onBookInfoLoaded(List<Book> books) {
        // A null or empty list shows the placeholder; with several books only the first is used.
        if (books != null && books.size() > 0) {
            Book book = books.get(0);
            descriptionView.setText(book.getDescription());
            // A whitespace-only description counts as present and hides the placeholder.
            if (book.getDescription() == null || book.getDescription().equals("")) {
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                placeholderView.setVisibility(View.GONE);
            }
        } else {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    public final void requestDescription(int IdentType, String ident) {
        // Types 1 and 4 both load by the same identifier; any other value sends no request and
        // leaves the view unchanged.
        switch (IdentType) {
            case 1:
                BookInfoModel.getInstance().loadBookInfo(ident);
                break;
            case 4:
                BookInfoModel.getInstance().loadBookInfo(ident);
                break;
        }
    }


    @Override
    public void onError(int errorCode, String errorText) {

    }
}
