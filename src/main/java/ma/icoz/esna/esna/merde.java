package ma.icoz.esna.esna;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo screen that lists 30 generated contacts in a RecyclerView.
 */
public class merde extends AppCompatActivity {
     /**
      * Static, so numbering continues across instances: a first onCreate names Person 1 to Person
      * 30, and a second names Person 31 to Person 60.
      */
     private static int lastContactId = 0;

     ArrayList<Contact> contacts = new ArrayList<Contact>();


    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_merde);
        RecyclerView rvContacts = (RecyclerView) findViewById(R.id.rvContacts);


        for (int i = 1; i <= 30; i++) {
            // 30 / 2 = 15, so the first fifteen contacts are online and the rest are offline.
            contacts.add(new Contact("Person " + ++lastContactId, i <= (30 / 2)));
        }

// Create adapter passing in the sample user data
        ContactsAdapter adapter = new ContactsAdapter(this, contacts);
// Attach the adapter to the recyclerview to populate items
        rvContacts.setAdapter(adapter);
// Set layout manager to position the items
        rvContacts.setLayoutManager(new LinearLayoutManager(this));

    }

     public class Contact {
        private String mName;
        private boolean mOnline;

        public Contact(String name, boolean online) {
            mName = name;
            mOnline = online;
        }

        public String getName() {
            return mName;
        }

        public boolean isOnline() {
            return mOnline;
        }

        /**
         * Uses and advances the shared lastContactId. Integer division marks the first numContacts
         * / 2 contacts online: with 5 contacts, 2 are online, and an odd count leaves the extra
         * one offline.
         */
        public ArrayList<Contact> createContactsList(int numContacts) {
            ArrayList<Contact> contacts = new ArrayList<Contact>();

            for (int i = 1; i <= numContacts; i++) {
                contacts.add(new Contact("Person " + ++lastContactId, i <= numContacts / 2));
            }

            return contacts;
        }
    }
     public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

         // Provide a direct reference to each of the views within a data item
        // Used to cache the views within the item layout for fast access
        public class ViewHolder extends RecyclerView.ViewHolder {
            // Your holder should contain a member variable
            // for any view that will be set as you render a row
            public TextView nameTextView;
            public Button messageButton;

            // We also create a constructor that accepts the entire item row
            // and does the view lookups to find each subview
            public ViewHolder(View itemView) {
                // Stores the itemView in a public final member variable that can be used
                // to access the context from any ViewHolder instance.
                super(itemView);

                nameTextView = (TextView) itemView.findViewById(R.id.contact_name);
                messageButton = (Button) itemView.findViewById(R.id.message_button);
            }
        }

        // Store a member variable for the contacts
        private List<Contact> mContacts;
        // Store the context for easy access
        private Context mContext;

        // Pass in the contact array into the constructor
        public ContactsAdapter(Context context, List<Contact> contacts) {
            // The list is kept by reference, not copied, so later edits to contacts need a notify
            // call before they appear.
            mContacts = contacts;
            mContext = context;
        }

        // Easy access to the context object in the recyclerview
        private Context getContext() {
            return mContext;
        }

        @Override
        public ContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // false leaves the row unattached, because RecyclerView adds it to the parent itself.
            View contactView = inflater.inflate(R.layout.item_contact, parent, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ContactsAdapter.ViewHolder viewHolder, int position) {
            // Get the data model based on position
            Contact contact = mContacts.get(position);

            // Set item views based on your views and data model
            TextView textView = viewHolder.nameTextView;
            textView.setText(contact.getName());
            Button button = viewHolder.messageButton;
            // Every row's button shows the same fixed label, and the online state is not
            // displayed.
            button.setText("Message");

        }

        @Override
        public int getItemCount() {
            return mContacts.size();
        }
    }
}
