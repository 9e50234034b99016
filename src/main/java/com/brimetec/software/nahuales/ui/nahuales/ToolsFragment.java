/*
 * Shows twenty numbered cards and an optional banner ad, and opens NahualesInfo for the card the
 * user taps. onCreateView inflates the layout and reads the "adStatus" flag from the "ajustes"
 * shared preferences. It then hands the root view to inicio, which needs that flag already read to
 * decide whether to request an ad or collapse the banner. inicio binds each card and gives it a
 * listener that passes the card's fixed number, 1 to 20, to Onclick, which starts the detail
 * activity.
 */
package com.brimetec.software.nahuales.ui.nahuales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.NahualesInfo;
import com.brimetec.software.nahuales.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ToolsFragment extends Fragment{

    private ToolsViewModel toolsViewModel;

    private AdView mAdView;
    /**
     * Each field CardNk is bound to the view CardNDk, and its listener passes the same k to
     * Onclick, so the number in the name is the value NahualesInfo receives.
     */
    CardView CardN1, CardN2, CardN3, CardN4, CardN5, CardN6, CardN7, CardN8, CardN9, CardN10,
            CardN11,CardN12,CardN13,CardN14,CardN15,CardN16,CardN17,CardN18,CardN19,
            CardN20;

    public InterstitialAd mInterstitialAd;
    /**
     * Starts true and is overwritten in onCreateView, so the banner shows unless the preference
     * has been stored as false.
     */
    private boolean adStatus = true;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_tools, container, false);

         // Defaults to true when the key was never written. SendFragment sets this key back to
         // true on sign-out.
         adStatus =  getActivity().
                getSharedPreferences("ajustes",Context.MODE_PRIVATE).getBoolean("adStatus",true);


        // Must run after adStatus is read, because inicio branches on it.
        inicio(root);
        return root;
    }

    private void inicio(View root) {

        // The banner is set up before the cards. Only this method registers their listeners, so it
        // runs once per inflated view.
        mAdView = root.findViewById(R.id.adView);

        // With ads off, no request is built and GONE removes the banner from layout, so it takes
        // no space, unlike INVISIBLE.
        if (adStatus){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // A missing id would leave a field null, and the setOnClickListener call below would then
        // throw.
        CardN1 = root.findViewById(R.id.CardND1);
        CardN2 = root.findViewById(R.id.CardND2);
        CardN3 = root.findViewById(R.id.CardND3);
        CardN4 = root.findViewById(R.id.CardND4);
        CardN5 = root.findViewById(R.id.CardND5);
        CardN6 = root.findViewById(R.id.CardND6);
        CardN7 = root.findViewById(R.id.CardND7);
        CardN8 = root.findViewById(R.id.CardND8);
        CardN9 = root.findViewById(R.id.CardND9);
        CardN10 = root.findViewById(R.id.CardND10);
        CardN11 = root.findViewById(R.id.CardND11);
        CardN12 = root.findViewById(R.id.CardND12);
        CardN13 = root.findViewById(R.id.CardND13);
        CardN14 = root.findViewById(R.id.CardND14);
        CardN15 = root.findViewById(R.id.CardND15);
        CardN16 = root.findViewById(R.id.CardND16);
        CardN17 = root.findViewById(R.id.CardND17);
        CardN18 = root.findViewById(R.id.CardND18);
        CardN19 = root.findViewById(R.id.CardND19);
        CardN20 = root.findViewById(R.id.CardND20);


        // Each listener differs only in its constant. For example, tapping CardN7 calls
        // Onclick(7), and NahualesInfo receives 7 under the "nahual" extra.
        CardN1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(1);
            }
        });
        CardN2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(2);
            }
        });
        CardN3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(3);
            }
        });
        CardN4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(4);
            }
        });
        CardN5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(5);
            }
        });
        CardN6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(6);
            }
        });
        CardN7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(7);
            }
        });
        CardN8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(8);
            }
        });
        CardN9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(9);
            }
        });
        CardN10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(10);
            }
        });
        CardN11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(11);
            }
        });
        CardN12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(12);
            }
        });
        CardN13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(13);
            }
        });
        CardN14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(14);
            }
        });
        CardN15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(15);
            }
        });
        CardN16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(16);
            }
        });
        CardN17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(17);
            }
        });
        CardN18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(18);
            }
        });
        CardN19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(19);
            }
        });
        CardN20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onclick(20);
            }
        });


    }
    /**
     * Sends the card number as an int extra named "nahual" to NahualesInfo. Any code reading it
     * should expect 1 to 20, as passed by the listeners above.
     */
    public void Onclick(int nahual){
        Intent intent = new Intent(getContext(), NahualesInfo.class);
        intent.putExtra("nahual",nahual);
        getActivity().startActivity(intent);
    }
}
