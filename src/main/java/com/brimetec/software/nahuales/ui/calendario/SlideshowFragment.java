/*
 * Draws one month as a seven-column grid of day cells, each showing a day number, a nahual name
 * and glyph, and an energy number. It also lists the signed-in user's notes for that month from
 * Firebase Realtime Database. fecha1 holds the month on screen. The previous and next buttons move
 * it, redraw the grid through mostrarCalendario and BuscarDias, and reload notes through
 * CargarNotas. Each load swaps the one listener kept in refDatos, whose snapshots rebuild
 * listNotas and the notes list. Tapping a day or a note opens RecordatorioActivity with that date.
 */
package com.brimetec.software.nahuales.ui.calendario;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.LoginActivity;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.RecordatorioActivity;
import com.brimetec.software.nahuales.adapters.calendarioAdapter;
import com.brimetec.software.nahuales.adapters.notasAdapter;
import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Nahual;
import com.brimetec.software.nahuales.objetos.NotaCalendario;
import com.brimetec.software.nahuales.objetos.calendarioItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SlideshowFragment extends Fragment {
    private ArrayList<calendarioItem> ItemsCalendario;
    RecyclerView rvCalendario;
    RecyclerView rvNotas;
    GridLayoutManager glm;
    GridLayoutManager glmNotas;
    calendarioAdapter adapter;
    notasAdapter adapterNotas;
    /**
     * Count of blank cells placed before day 1, from 0 when the month starts on a Sunday up to 6
     * when it starts on a Saturday.
     */
    int adelanto;
    /**
     * Today's date, taken when the view is built; it is read only to pick the highlighted cell.
     */
    Calendar fecha;
    /**
     * The month on screen; only its month and year are read, and the buttons shift it one month at
     * a time.
     */
    Calendar fecha1;
    /**
     * Upper-case month names indexed by Calendar.MONTH, so index 0 is ENERO and 11 is DICIEMBRE.
     */
    ArrayList mesesAnio;
    Button btnAnterior;
    Button btnSiguiente;
    Button btnMes;
    private AdView mAdView;
    private ArrayList<NotaCalendario> listNotas;
    String[] imagenes;
    private FirebaseAuth mAuth;
    private boolean adStatus=true;
    public InterstitialAd mInterstitialAd;
    LinearLayout layoutCalendario;
    CardView cardNotaVacia;
    // The month's notes and their listener; the listener is removed when the month changes or the
    // view is destroyed.
    private DatabaseReference refDatos;
    private ValueEventListener escuchaNotas;
    /**
     * Parallel to glifos: a nahual number n from 1 to 20 picks entry n-1 in both arrays, so both
     * must keep the same 20-item order.
     */
    private String[]nombreNahuales={"B'atz'","E","Aj","I'x","Tz'ikin","Ajmaq","No'j","Tijax","Kawok","Ajpu","Imox","Iq'","Aq'ab'al","K'at","Kan","Kame","Kej","Q'anil","Toj","Tz'i'"};
    private int[]glifos={R.drawable.ic_batz,R.drawable.ic_e,R.drawable.ic_aj,R.drawable.ic_ix,
            R.drawable.ic_tzikin,R.drawable.ic_ajmaq,R.drawable.ic_noj,R.drawable.ic_tijax,R.drawable.ic_kawoq,
            R.drawable.ic_ajpu,R.drawable.ic_imox,R.drawable.ic_iq,R.drawable.ic_aqabal,R.drawable.ic_kat,
            R.drawable.ic_kan,R.drawable.ic_kame,R.drawable.ic_kej,R.drawable.ic_qanil,R.drawable.ic_toj,R.drawable.ic_tzi};
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_slideshow, container, false);
        //SharedPreferences
        SharedPreferences preferences = getActivity().getSharedPreferences("ajustes",Context.MODE_PRIVATE);
        // Ads stay on when the setting has never been saved, since the default here is true.
        adStatus = preferences.getBoolean("adStatus",true);
        Inicio(root);
        return root;
    }

    private void Inicio(View root) {
        mAuth = FirebaseAuth.getInstance();
        mAdView=root.findViewById(R.id.adView);
        if(adStatus){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else{
            mAdView.setVisibility(View.GONE);
        }
        //Inicializar variables
        rvCalendario=root.findViewById(R.id.rvCalendario);
        rvNotas=root.findViewById(R.id.rvNotas);
        ItemsCalendario = new ArrayList<calendarioItem>();
        listNotas = new ArrayList<>();
        fecha = Calendar.getInstance();
        fecha1 = Calendar.getInstance();
        cardNotaVacia=root.findViewById(R.id.cardNotaVacia);
        btnAnterior=root.findViewById(R.id.btnAnterior);
        btnSiguiente=root.findViewById(R.id.btnSiguiente);
        btnMes=root.findViewById(R.id.btnMes);
        mesesAnio=new ArrayList();
        mesesAnio.add("ENERO");
        mesesAnio.add("FEBRERO");
        mesesAnio.add("MARZO");
        mesesAnio.add("ABRIL");
        mesesAnio.add("MAYO");
        mesesAnio.add("JUNIO");
        mesesAnio.add("JULIO");
        mesesAnio.add("AGOSTO");
        mesesAnio.add("SEPTIEMBRE");
        mesesAnio.add("OCTUBRE");
        mesesAnio.add("NOVIEMBRE");
        mesesAnio.add("DICIEMBRE");
        imagenes = new String[13];
        // The grid is drawn before the notes load, and btnMes gets its month name inside
        // BuscarDias.
        mostrarCalendario();

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year, so moving forward from December shows
                // January of the next year, and the notes key changes year with it.
                fecha1.add(Calendar.MONTH,1);
                btnMes.setText(mesesAnio.get(fecha1.get(Calendar.MONTH)).toString());
                mostrarCalendario();
                CargarNotas();
            }
        });
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecha1.add(Calendar.MONTH,-1);
                btnMes.setText(mesesAnio.get(fecha1.get(Calendar.MONTH)).toString());
                mostrarCalendario();
                CargarNotas();
            }
        });

        // The first notes load for the month on screen starts here; later loads come from the
        // month buttons.
        new descargarNotas().execute();
    }

    private void CargarNotas() {
        // With no user signed in onStart sends the user to login, and there are no notes to read.
        if (mAuth.getUid() == null) {
            return;
        }
        // Without this removal the old month's listener would keep firing and refill listNotas
        // with that month's notes.
        if (refDatos != null) {
            refDatos.removeEventListener(escuchaNotas);
        }
        // The database key uses a 1-based month, so January of year N is read from 1_N while
        // Calendar.MONTH gives 0 for it.
        int mes=fecha1.get(Calendar.MONTH)+1;
        int anio=fecha1.get(Calendar.YEAR);
        listNotas.clear();
        refDatos=FirebaseDatabase.getInstance().getReference("users").child(mAuth.getUid()).child("calendario").child(mes+"_"+anio);
        escuchaNotas = refDatos.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The list is rebuilt from each snapshot, so a deleted note drops out; a key met
                // again replaces its note at the same index.
                listNotas.clear();
                for(DataSnapshot datos : snapshot.getChildren()) {
                    //Obtener Nota
                    NotaCalendario nota=datos.getValue(NotaCalendario.class);
                    //Verificar si ya existe esta nota
                    boolean encontrado=false;
                    for (int i = 0; i < listNotas.size(); i++) {
                        //Comparar clave
                        if (nota.getKey().equals(listNotas.get(i).getKey())){
                            //Nota encontrada, borrar la anterior y actualizar con esta
                            listNotas.remove(i);
                            listNotas.add(i,nota);
                            encontrado=true;
                        }
                    }
                    if(!encontrado) {
                        listNotas.add(nota);
                    }
                }
                //Llenar vista
                MostrarNotas();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                ToastError(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refDatos stays null when no load has attached a listener, as with no signed-in user.
        if (refDatos != null) {
            refDatos.removeEventListener(escuchaNotas);
        }
    }
    private void MostrarNotas() {
        // cardNotaVacia shows only when the month has no notes.
        if (listNotas.isEmpty()){
            cardNotaVacia.setVisibility(View.VISIBLE);
        }
        else{
            cardNotaVacia.setVisibility(View.GONE);
        }
        // A new adapter and one-column layout are set on every snapshot, so the list always
        // reflects the current contents of listNotas.
        adapterNotas= new notasAdapter(listNotas);
        glmNotas=new GridLayoutManager(getActivity().getApplicationContext(),1);
        rvNotas.setLayoutManager(glmNotas);
        rvNotas.setAdapter(adapterNotas);
        adapterNotas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's adapter position equals its index in listNotas because the
                // adapter was built from that same list.
                int p=rvNotas.getChildAdapterPosition(v);
                Intent i = new Intent(getActivity().getApplicationContext(),RecordatorioActivity.class);
                //Enviar la fecha del dia a la actividad
                i.putExtra("dia",listNotas.get(p).getDia());
                i.putExtra("mes",listNotas.get(p).getMes());
                i.putExtra("anio",listNotas.get(p).getAnio());
                // Unlike a tap on a grid day, a note tap also sends the note's key and its saved
                // title and description.
                i.putExtra("idnota",listNotas.get(p).getKey());
                i.putExtra("titulo",listNotas.get(p).getTitulo());
                i.putExtra("descripcion",listNotas.get(p).getDescripcion());
                startActivity(i);
            }
        });

    }
    private void mostrarCalendario(){
        // Clearing first keeps cells from the previous month out of the new grid.
        ItemsCalendario.clear();
        BuscarDias(fecha1.get(Calendar.MONTH),fecha1.get(Calendar.YEAR));
    }
    private void BuscarDias(int mes,int year) {
        // Fecha takes a 1-based month; the nahual and energy it yields for day 1 seed every later
        // day, which count forward one step per day.
        Fecha fecha0=new Fecha(1,fecha1.get(Calendar.MONTH)+1,fecha1.get(Calendar.YEAR));
        Contador c=new Contador();
        Nahual nahualActual= c.getNahual(fecha0);
        //Almacenar los nahuales y su energia
        int nahual=nahualActual.getNahual();
        int energia=nahualActual.getEnergia();

        btnMes.setText(mesesAnio.get(fecha1.get(Calendar.MONTH)).toString());
        // Primer día del mes.
        Calendar diaActual = new GregorianCalendar(year, mes, 1);
        // Rellenar con días vacíos hasta el primer día del mes (lunes, martes, etc.).
        //diaActual.get(Calendar.DAY_OF_WEEK) devuelve valores del 1 al 7 Siendo 1=Domingo y 7=Sabado
        switch (diaActual.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                //Domingo
                adelanto=0;
                break;
            case Calendar.MONDAY:
                //Lunes
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                adelanto=1;
                break;
            case Calendar.TUESDAY:
                //Martes
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                adelanto=2;
                break;
            // A month that begins on a Wednesday gets three blank cells, so day 1 lands at index
            // 3, the fourth column.
            case Calendar.WEDNESDAY:
                //Miercoles
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                adelanto=3;
                break;
            case Calendar.THURSDAY:
                //Jueves
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                adelanto=4;
                break;
            case Calendar.FRIDAY:
                //Viernes
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                adelanto=5;
                break;
            case Calendar.SATURDAY:
                //Sabado
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                agregarDia("","",R.drawable.cerclebackgroundwhite,0,false);
                adelanto=6;
                break;
        }
        //Recorrer los dias del mes: mientras el dia siga en el mes el indice se fija en 2
        //para seguir iterando; al salir del mes se fija en 9 para terminar el ciclo
        int contadorDia=0;
        for (int i = 0; i < 5; i++) {
            // Si el dia está en el mes.
            if (mes == diaActual.get(Calendar.MONTH)){
                // contadorDia is the number shown in the cell, 1 for the first day of the month.
                contadorDia+=1;
                // Only today's cell is highlighted, in today's month.
                if(diaActual.get(Calendar.YEAR)==fecha.get(Calendar.YEAR) && diaActual.get(Calendar.DAY_OF_YEAR)==fecha.get(Calendar.DAY_OF_YEAR)){
                    //Dia actual
                    agregarDia(nombreNahuales[nahual-1],String.valueOf(contadorDia),glifos[nahual-1],energia,true);
                }
                else{
                    //Otro dia
                    agregarDia(nombreNahuales[nahual-1],String.valueOf(contadorDia),glifos[nahual-1],energia,false);
                }
                // Avanza un día;
                diaActual.add(Calendar.DATE, 1);
                // Nahual cycles 1 to 20 and energy 1 to 13 independently, so after nahual 20 with
                // energy 13 the next day is nahual 1 with energy 1, and a given pair returns only
                // after 260 days.
                nahual++;
                energia++;
                if(nahual>20){
                    nahual=1;
                }
                if(energia>13){
                    energia=1;
                }
                i=2;
            }
            else{
                i=9;
            }
        }


    }
    /**
     * Appends one cell, then rebuilds the adapter and a seven-column layout manager, so the grid
     * is redrawn after every cell. A cell's column is its index modulo 7, with Sunday first.
     */
    private void agregarDia(String nahual,String dia,int glifo,int energia,boolean dActual) {
        ItemsCalendario.add(new calendarioItem(nahual,dia,glifo,energia,dActual));
        adapter= new calendarioAdapter(ItemsCalendario);
        glm=new GridLayoutManager(getActivity().getApplicationContext(),7);
        rvCalendario.setLayoutManager(glm);
        rvCalendario.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p=rvCalendario.getChildAdapterPosition(v);
                // The blank cells before the first day have no day to open.
                if (ItemsCalendario.get(p).getDia().isEmpty()) {
                    return;
                }
                Intent i = new Intent(getActivity().getApplicationContext(),RecordatorioActivity.class);
                //Enviar la fecha del dia a la actividad
                i.putExtra("dia",Integer.valueOf(ItemsCalendario.get(p).getDia()));
                i.putExtra("mes",fecha1.get(Calendar.MONTH)+1);
                i.putExtra("anio",fecha1.get(Calendar.YEAR));
                // A day tap sends empty title and description and no idnota extra.
                i.putExtra("titulo", "");
                i.putExtra("descripcion", "");
                startActivity(i);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Verificar si el usuario ha iniciado sesion de otra forma validar autenticación de Firebase
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }
    /**
     * With no signed-in user this starts LoginActivity and finishes the host activity, leaving the
     * calendar screen; a signed-in user stays.
     */
    private void updateUI(FirebaseUser currentUser) {
        if(currentUser==null){
            //Usuario no logeado
            startActivity(new Intent(getContext(),LoginActivity.class));
            getActivity().finish();
        }
    }
    /**
     * Shows an error-styled Toasty message for the long duration, with its icon.
     */
    public void ToastError(String Mensaje){
        Toasty.error(getContext(),Mensaje, Toast.LENGTH_LONG, true).show();
    }
    /**
     * Shows an info-styled Toasty message for the long duration, with its icon.
     */
    public void ShowToast(String Mensaje){
        Toasty.info(getContext(),Mensaje, Toast.LENGTH_LONG, true).show();
    }
    /**
     * Calls CargarNotas inside doInBackground and returns true; the notes themselves arrive later
     * through the database listener that call attaches.
     */
    public class descargarNotas extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            CargarNotas();
            return true;
        }
    }

}
