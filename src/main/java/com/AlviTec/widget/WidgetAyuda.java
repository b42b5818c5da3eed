package com.AlviTec.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

//clase tipo activity del mensaje de feedback
public class WidgetAyuda extends Activity {

@Override
public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.widgetayuda);
    TextView feedback = (TextView) findViewById(R.id.widgetayuda6id);
    
	String textoA=String.valueOf(getResources().getString(R.string.widgetayuda6a));
	String textoB=String.valueOf(getResources().getString(R.string.widgetayuda6b));
	
    // "&nbsp;" keeps a visible space next to the link after Html.fromHtml. LinkMovementMethod
    // makes the mailto link clickable.
    feedback.setText(Html.fromHtml(textoA + "&nbsp;"+"<a href=\"mailto:soporte@ejemplo.example\">soporte@ejemplo.example</a>&nbsp;" + textoB));
    feedback.setMovementMethod(LinkMovementMethod.getInstance());
   }
  
}
