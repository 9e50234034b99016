/*
 * Hosts the app's screens in one container and switches between them from a side drawer. onCreate
 * wires up the drawer, its toggle and the navigation listener, then puts the day screen in the
 * container on a fresh start. Each drawer item either replaces the container's fragment through
 * mostrar or starts the store activity, and the drawer closes afterwards. The drawer and toggle
 * are kept in fields because the menu handlers use them after onCreate.
 */
package com.brimetec.software.nahuales;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.ui.agradecimientos.AgradecimientosFragment;
import com.brimetec.software.nahuales.ui.buscador.buscadorFragment;
import com.brimetec.software.nahuales.ui.calculadora.GalleryFragment;
import com.brimetec.software.nahuales.ui.calendario.SlideshowFragment;
import com.brimetec.software.nahuales.ui.dia.NahualDiaFragment;
import com.brimetec.software.nahuales.ui.estela.EstelaFragment;
import com.brimetec.software.nahuales.ui.home.HomeFragment;
import com.brimetec.software.nahuales.ui.nahuales.ToolsFragment;
import com.brimetec.software.nahuales.ui.send.SendFragment;
import com.google.android.material.navigation.NavigationView;

/**
 * Main screen: each item of the navigation drawer swaps its screen into the container, or opens
 * the store. The nahual of the day is shown at start.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Closed after every navigation pick, the store included.
     */
    DrawerLayout drawer;
    /**
     * Set in onCreate; up-button clicks go through it, so onOptionsItemSelected depends on
     * onCreate having run.
     */
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.abrir_menu, R.string.cerrar_menu);
        // As a drawer listener the toggle turns its icon while the drawer slides; syncState then
        // matches the icon to the drawer's current open or closed state.
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
        // On recreation the fragment manager restores the shown screen itself; adding the day
        // screen again would replace whatever screen the user had open.
        if (savedInstanceState == null) {
            mostrar(new NahualDiaFragment());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; any other item falls
        // through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                mostrar(new HomeFragment());
                break;
            case R.id.nav_calculadora:
                mostrar(new GalleryFragment());
                break;
            case R.id.nav_calendario:
                mostrar(new SlideshowFragment());
                break;
            case R.id.nav_nahuales:
                mostrar(new ToolsFragment());
                break;
            case R.id.nav_buscador:
                mostrar(new buscadorFragment());
                break;
            case R.id.nav_estela:
                mostrar(new EstelaFragment());
                break;
            case R.id.nav_perfil:
                mostrar(new SendFragment());
                break;
            case R.id.nav_agradecimientos:
                mostrar(new AgradecimientosFragment());
                break;
            case R.id.nav_tienda:
                startActivity(new Intent(this, TiendaActivity.class));
                break;
            // Any id without a case, such as nav_dia in the tests, shows the day screen.
            default:
                mostrar(new NahualDiaFragment());
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the picked item as selected in the drawer.
        return true;
    }

    private void mostrar(Fragment fragment) {
        // replace drops whatever fragment is in contenedor, and nothing goes on the back stack, so
        // Back does not step through earlier screens. The commit runs asynchronously, which is why
        // the tests idle before checking.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
    }
}
