/*
 * An activity that shows the problemasrecibir layout. Its close button ends it with
 * RESULT_CANCELED.
 */
package com.AlviTec.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

//Vista de problemas al recibir
public class ProblemasRecibir extends Activity {
  
	
	private Button botonCerrar;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.problemasrecibir);
        botonCerrar = (Button) findViewById(R.id.cerrar);
        botonCerrar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
              // This result goes to any caller that started the activity for a result.
              setResult(RESULT_CANCELED);
              finish();
        }
        });
    }

}
