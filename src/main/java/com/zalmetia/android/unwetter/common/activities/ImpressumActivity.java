/*
 * Displays a fixed German-language terms-of-use and legal-notice text on one screen. onCreate
 * inflates the layout, renders an HTML string into its text view, then runs two Linkify passes
 * over the rendered text: the first turns e-mail addresses and web URLs into links, and the second
 * turns phone numbers into tel: links. Nothing is loaded or saved, because the text is built into
 * the code.
 */
package com.zalmetia.android.unwetter.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zalmetia.unwetter.R;

import java.util.regex.Pattern;

public class ImpressumActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the lookup below, because findViewById searches the
		// content view and returns null without it.
		setContentView(R.layout.fragment_impressum);
		
		// The id must exist in fragment_impressum and refer to a TextView, or the cast fails at
		// startup.
		TextView impressumTextView = (TextView) findViewById(R.id.viewText_impressum);
		
		// Paragraphs, bold headings and line breaks are written as p, b and br tags so that
		// Html.fromHtml can turn them into styled spans; plain newlines inside the string would
		// not give breaks, since fromHtml treats them as whitespace.
		String htmlImpressum="<p><b>Nutzungsbedingungen / Haftungsausschluss</b></p>"+
				"<p>Die Unwetter App ist ein von der Sturmwacht Assekuranz (im Folgenden Sturmwacht genannt)"+
				" zur Verfügung gestellter meteorologischer Informationsdienst. Die Verwendung dieser App unterliegt"+
				" den folgenden Nutzungsbedingungen. Sollten Sie diese Nutzungsbedingungen nicht akzeptieren,"+
				" nutzen Sie die Unwetter App bitte nicht.</p>"+
				"<p>1) Die bereitgestellten meteorologischen Informationen werden mit anerkannten Methoden der"+
				" meteorologischen Wissenschaft und Technik gewonnen. Es liegt in der Natur der Sache, dass"+
				" Wettervorhersagen sich auf die Erfahrungen mit gewissen Wahrscheinlichkeiten stützen, die nicht"+
				" in jedem Fall verlässlich zutreffen. Abweichungen von der tatsächlichen Wetterlage sind also nicht"+
				" ganz zu vermeiden, weshalb Sturmwacht keine Gewähr für die allfällige Übereinstimmung der"+
				" meteorologischen Daten mit der tatsächlichen Wetterlage übernimmt.</p>"+
				"<p>2) Die von der Unwetter App zur Verfügung gestellten Wetterinformationen dürfen nicht als"+
				" verlässliche Grundlage für stark wettersensitive Zwecke genutzt werden, insbesondere nicht, wenn"+
				" falsche, ungenaue, zeitverzögerte oder unvollständige meteorologische Informationen zu Todesfällen,"+
				" Körperverletzungen oder Sach- und Umweltschäden führen können. Sturmwacht übernimmt keine Haftung"+
				" für allfällige aus den zur Verfügung gestellten Informationen gezogene Schlüsse und allfällige"+
				" daraus resultierende Schäden.</p>"+
				"<p>3) Die von der Unwetter App zur Verfügung gestellten Informationen dienen lediglich persönlichen"+
				" Informationszwecken und sind für den nichtkommerziellen Gebrauch bestimmt. Das Kopieren, Ändern,"+
				" Vorführen, Verbreiten, Übertragen, das Veröffentlichen, Verkaufen, Lizenzieren, Erstellen"+
				" abgeleiteter Werke oder Verwenden der Unwetter App für jeden anderen Zweck ohne die vorherige"+
				" schriftliche Zustimmung der Sturmwacht ist untersagt.</p>"+
				"<p>4) Die Datenkommunikation über Internet und Mobilfunknetze kann nicht fehlerfrei und/oder"+
				" jederzeit verfügbar garantiert werden. Die Übermittlung der Daten ist auf technische Infrastruktur"+
				" angewiesen, die teilweise nicht von der Sturmwacht beeinflusst werden kann. Sturmwacht haftet daher"+
				" nicht für die ständige und ununterbrochene Verfügbarkeit der Unwetter App.</p>"+
				"<p>5) Erklärung über die grundlegende Richtung gemäß § 25 MedienG: Zurverfügungstellung von Wetterinformation.</p>"+
				"<p><b>Impressum</b></p>"+
				"<p><b>Eigentümer und Herausgeber</b></p>"+
				"<p>Sturmwacht Assekuranz<br/>"+
				"Aktiengesellschaft mit Sitz in Wien</p>"+
				"<p>Beispielgasse 1<br/>"+
				"A-1010 Wien<br/>"+
				"Postfach 100<br/>"+
				"Telefon: +43 1 555 00 0<br/>"+
				"Telefax: +43 1 555 00 99<br/>"+
				"E-Mail: office@sturmwacht.example <br/>"+
				"Internet: http://www.sturmwacht.example </p>"+
				"<p>Firmenbuch HG Wien: FN 000000a<br/>"+
				"UID-Nr. ATU 00000000<br/>"+
				"DVR-Nr.: 0000000</p>"+
				"<p><b>Aufsichtsbehörde:</b><br/>"+
				"FMA Finanzmarktaufsicht<br/>"+
				"Bereich: Versicherungsaufsicht<br/>"+
				"A-1090 Wien, Otto-Wagner-Platz 5</p>"+
				"<p><b>Kammer:</b><br/>"+
				"Wirtschaftskammer Österreich<br/>"+
				"A-1045 Wien<br/>"+
				"Wiedner Hauptstraße 63</p>"+
				"<p><b>Rechtlicher Hinweis:</b><br/>"+
				"Für sämtliche Rechtsbeziehungen gilt österreichisches Recht. Gerichtsstand ist Wien.<br/></p>";
		
		// setText keeps the bold and paragraph styling of the Spanned returned by fromHtml; the
		// links are added to this rendered text afterwards, not to the raw markup.
		impressumTextView.setText(Html.fromHtml(htmlImpressum));
		
		// This mask-based call clears any URLSpans already on the text before adding its own, so
		// the tel: pass on the following line has to come after it to keep its links. That pass
		// accepts three characters from the set +, 4, 3 followed by digits and spaces, so a line
		// such as 'Telefon: +43 1 234 5' yields the match '+43 1 234 5', which is prefixed with
		// tel: to form the link target.
		Linkify.addLinks(impressumTextView, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
		//make the phone numbers clickable
		Linkify.addLinks(impressumTextView, Pattern.compile("[+43]{3}[0-9 ]{1,}"), "tel:");

	}
}
