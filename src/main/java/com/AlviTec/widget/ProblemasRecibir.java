package com.AlviTec.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

//Vista de problemas al recibir
public class ProblemasRecibir extends Activity {
  
	
	private Button deniegaServicio;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.problemasrecibir);
        // Closing reports RESULT_CANCELED to the caller and stores nothing.
        deniegaServicio = (Button) findViewById(R.id.cerrar);
        deniegaServicio.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
              setResult(RESULT_CANCELED);
              finish();
        }
        });
    }

}
