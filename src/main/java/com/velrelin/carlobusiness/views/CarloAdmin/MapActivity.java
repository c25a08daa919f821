/*
 * Shows the stored shop's location on a styled map with one marker titled with the business name.
 * The shop is read once in onCreate and used by both the map callback and the marker handler.
 * Tapping the marker passes the coordinates to the Google Maps app when it is installed, and the
 * toolbar's back arrow closes the screen.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.cashback.model.Shop;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    // region Members
    private Shop account;
    // endregion

    // region Events Handlers
    private boolean openInMaps(Marker marker) {
        // Builds a maps query of the form loc:latitude,longitude, followed by a label in
        // parentheses that includes the business name.
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:" +
                marker.getPosition().latitude + "," + marker.getPosition().longitude + " ( Nuvola: " + account.getBusinessName() + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricted to the Google Maps app. If the app is not installed, resolveActivity returns
        // null and nothing opens.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
        // Returning false keeps the map's default marker behavior, such as showing the info
        // window.
        return false;
    }
    // endregion

    // region Life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        AnalyticsTracker.forActivity(this, "Map");

        // The shop comes from local storage, not from the network.
        account = AccountUtils.getInstance(this).getShop();
        setTitle(account.getBusinessName());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously and then calls onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Applies the raw JSON style before the marker is added and the camera moves.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        LatLng latLng = new LatLng(account.getLatitude(), account.getLongitude());
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(account.getBusinessName());
        Marker marker = googleMap.addMarker(options);
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pin));
        // Zoom level 17 centers the camera closely on the shop.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(account.getLatitude(), account.getLongitude()), 17f));
        googleMap.setOnMarkerClickListener((Marker clicked) -> openInMaps(clicked));
    }
    // endregion

    // region Managers
    @Override
    public void setTitle(CharSequence text) {
        // Each call makes the toolbar the action bar and shows the up arrow, which
        // onOptionsItemSelected maps to finish.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(text);
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTitleText);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    // endregion
}
