/*
 * Background service that turns a list of ticket lines sent in an Intent into a Printooth print
 * job for the paired Bluetooth printer. Each intent passes through onHandleIntent, which stores
 * the extras in fields, registers a toast-showing callback once, then calls printSomePrintable.
 * printSomePrintable builds printables with getSomePrintables, which sends logo, QR and barcode
 * lines to image builders and the rest to styled text. After printing, a Volley POST reports
 * id_transaccion to one of two server scripts, chosen by tipo. The fields are shared state that
 * each new intent overwrites.
 */
package com.example.mysql.background;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.mysql.CGlobals;
import com.example.mysql.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.mazenrashed.printooth.utilities.Printing;
import com.mazenrashed.printooth.utilities.PrintingCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BackGroundImpresion extends IntentService {

    /**
     * Set from Printooth only when a paired printer exists; while null, nothing is printed.
     */
    private Printing printing = null;
    /**
     * Lives as long as the service instance, so later intents handled by the same instance skip
     * registering the callback again.
     */
    PrintingCallback printingCallback = null;
    String cadena = "";
    /**
     * Lines to print, replaced by the "impresion" extra on every intent.
     */
    ArrayList<String> arrayList=new ArrayList<>();
    ArrayList<String> arrayListFactura=new ArrayList<>();
    ArrayList<String> arrayListFacturaQR=new ArrayList<>();
    public static final int WIDTH = 500;

    /**
     * 0 means there is no transaction to mark, and it is also the value when the extra is absent.
     */
    int id_transaccion = 0;
    /**
     * Chooses the marking endpoint and, when equal to "factura", can shrink QR codes.
     */
    String tipo = "";
/**
 * The name given to IntentService names its worker thread.
 */
public BackGroundImpresion() {
        super("BackGroundImpresion");
        }


/**
 * Runs on the IntentService worker thread, so the sleeps in printSomePrintable block only this
 * thread. Any exception, including a missing list, ends the job after logging and a toast.
 */
@Override
protected void onHandleIntent(Intent intent) {
        try {
            cadena = intent.getStringExtra("cadena");
            // If "impresion" is absent, the list is null and iteration fails. The catch below logs
            // the message and shows it in a Toast; nothing prints or gets marked.
            arrayList=intent.getStringArrayListExtra("impresion");
            id_transaccion = intent.getIntExtra("id_transaccion", 0);
            tipo = intent.getStringExtra("tipo");
            // initListeners needs printing set first, because it registers nothing while printing
            // is null.
            if (Printooth.INSTANCE.hasPairedPrinter())
                printing = Printooth.INSTANCE.printer();
            initListeners();


            if (Printooth.INSTANCE.hasPairedPrinter()) {
                printSomePrintable();
            } else {
                Toast.makeText(getApplicationContext(), "No se tiene impresora vinculada ", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            System.out.println("Error::::: " + ex.getMessage());
            Toast.makeText(getApplicationContext(), "Error al imprimir: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches a callback that only shows toasts for success, connection failure, errors and
     * messages. It does nothing when no printer was obtained or a callback already exists.
     */
    private void initListeners() {
        if (printing != null && printingCallback == null) {
            printingCallback = new PrintingCallback() {
                // Connect
                @Override
                public void connectingWithPrinter() {
                }

                @Override
                public void printingOrderSentSuccessfully() {
                    Toast.makeText(getApplicationContext(), "Cadena enviada correctamente", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void connectionFailed(String error) {
                    Toast.makeText(getApplicationContext(), "Error de conexion con la impresora :" + error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(getApplicationContext(), "onError :" + error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onMessage(String message) {
                    Toast.makeText(getApplicationContext(), "onMessage :" + message, Toast.LENGTH_SHORT).show();
                }
            };

            Printooth.INSTANCE.printer().setPrintingCallback(printingCallback);
        }
    }

    /**
     * Fetches the printer again, waits 3000 ms, queues the printables and waits another 3000 ms.
     * Marking therefore starts at least 6 s after the intent arrives. It does not depend on what
     * the callback later reports.
     */
    private void printSomePrintable() throws InterruptedException {
        if (Printooth.INSTANCE.hasPairedPrinter())
            printing = Printooth.INSTANCE.printer();
        else {
            Toast.makeText(getApplicationContext(), "printing==null", Toast.LENGTH_SHORT).show();
        }
        if (printing != null) {
            Thread.sleep(3000);
            printing.print(getSomePrintables(arrayList));
            Thread.sleep(3000);
            // An id of 0 skips the server call entirely, so a ticket printed without a transaction
            // still prints.
            if (id_transaccion != 0) {
                // Any tipo other than "transaccion_remota", or none, goes to marcar_transaccion_ticket.php.
                if ("transaccion_remota".equals(tipo)) {
                    marcar_transaccion_remota_impresa(id_transaccion);
                } else {
                    marcar_transaccion_impresa(id_transaccion);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "printing==null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends id_transaccion as a form parameter and shows a toast for the outcome. The response
     * body is ignored.
     */
    private void marcar_transaccion_impresa(int id_transaccion) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "marcar_transaccion_ticket.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(BackGroundImpresion.this, "Transaccion marcada", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BackGroundImpresion.this, "Error al marcar transaccion: " + id_transaccion + " " + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id_transaccion", String.valueOf(id_transaccion));
                return parametros;
            }
        };
        // CGlobals.cola supplies the queue the request runs on.
        RequestQueue requestQueue = CGlobals.cola(this);
        // Sets a 3000 ms timeout per attempt and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Maps each line, in order, to one or more printables by its prefix and always ends with a
     * blank feed. The first matching branch wins. For example, "<BC>TOTAL" prints "TOTAL" bold and
     * centered, and "barc_12345" prints a barcode followed by the text "12345". A prefix with
     * nothing after it, such as "barq_" alone, fails the length test and prints literally. A null
     * element throws, and the job ends without printing. An empty list yields only the trailing
     * feed.
     */
    private ArrayList<Printable> getSomePrintables(ArrayList<String> impresion) {
        ArrayList<Printable> al = new ArrayList<>();
        Bitmap image;
        for (String cadena : impresion) {
            //Si es el logo se imprimira el logo seleccionado de acuerdo a CGlobals.logo
            if (cadena.equals("LGOGL")) {
                Bitmap bm = null;
                // Cases 1–14 decode bundled drawables, and case 15 decodes the image file at
                // CGlobals.ruta_logo.
                switch (CGlobals.logo) {
                    case 1:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.glogo);
                        break;
                    case 2:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.pemex);
                        break;
                    case 3:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.pemexdos);
                        break;
                    case 4:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.g500);
                        break;
                    case 5:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.g500dos);
                        break;
                    case 6:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.mobil);
                        break;
                    case 7:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.bp);
                        break;
                    case 8:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.bpdos);
                        break;
                    case 9:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.gulf);
                        break;
                    case 10:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.shell);
                        break;
                    case 11:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.shelldos);
                        break;
                    case 12:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.avia);
                        break;
                    case 13:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.valero);
                        break;
                    case 14:
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.petroblue);
                        break;
                    case 15:
                        // decodeFile returns null when the file is missing or not an image, so the
                        // logo is then skipped by the check below.
                        File TEMP_PHOTO_FILE = new File(CGlobals.ruta_logo, "");
                        bm = BitmapFactory.decodeFile(TEMP_PHOTO_FILE.getAbsolutePath());
                        break;
                    default:
                        break;
                }
                if ((CGlobals.logo != 0) && (bm != null)) {
                    al.add(new ImagePrintable.Builder(bm).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build());
                }
            } else if ((cadena.length() > 5) && (cadena.substring(0, 5).equals("barq_"))) {
                // Everything after the five-character prefix becomes the QR content.
                String qr = cadena.substring(5);
                image = encodeAsBitmap(qr);
                // When encoding fails, the line is dropped with no placeholder.
                if (image != null)
                    al.add(new ImagePrintable.Builder(image).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
            } else if ((cadena.length() > 5) && (cadena.substring(0, 5).equals("barc_"))) {
                String codigo = cadena.substring(5);
                image = bitmapBarcode(codigo);
                if (image != null)
                    al.add(new ImagePrintable.Builder(image).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
                // The readable code is printed even when the barcode image could not be built.
                al.add(new TextPrintable.Builder().setText(codigo).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).setNewLinesAfter(1).build());

            } else if ((cadena.length() > 4) && (cadena.substring(0, 4).equals("<BC>"))) {//Imprimir el texto en negrita y al centro
                // Like the other tagged styles, the four-character tag is stripped. A line equal
                // to just the tag fails the length test and prints the tag itself.
                String cad = cadena.substring(4);
                al.add(new TextPrintable.Builder().setText(cad).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
            } else if ((cadena.length() > 4) && (cadena.substring(0, 4).equals("<BL>"))) {//Imprimir el texto en negrita
                String cad = cadena.substring(4);
                al.add(new TextPrintable.Builder().setText(cad).setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD()).build());
            } else if ((cadena.length() > 4) && (cadena.substring(0, 4).equals("<NC>"))) {//Texto al centro
                String cad = cadena.substring(4);
                al.add(new TextPrintable.Builder().setText(cad).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
            } else {
                // Only untagged text sets the PC437 code page. The tagged text builders above
                // leave the character code unset.
                al.add(new TextPrintable.Builder().setText(cadena).setCharacterCode(DefaultPrinter.Companion.getCHARCODE_PC437()).build());
            }
        }
        // Two newlines plus one extra line feed advance the paper past the last printed line.
        al.add(new TextPrintable.Builder().setText("\n\n").setNewLinesAfter(1).build());
        return al;
    }

    /**
     * Builds a QR bitmap pixel by pixel from ZXing's BitMatrix, returning null on WriterException.
     * The default is 250×250. For tipo "factura" on a printer not named "IposPrinter" it is
     * 150×150.
     */
    Bitmap encodeAsBitmap(String str) {
        BitMatrix result;
        Writer writer = new QRCodeWriter();
        int width=250;
        int height=250;
        try {
            if ("factura".equals(tipo)){
                String nombre= Printooth.INSTANCE.getPairedPrinter().getName();
                boolean cel=nombre.equals("IposPrinter");
                if (!cel){ //QR mas pequeño si la impresora no es IposPrinter
                    width = 150;
                    height = 150;
                }
            }
            result = writer.encode(str, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Copies every module. At 250×250 that is 62,500 setPixel calls, with set modules black
        // and the rest white.
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                mBitmap.setPixel(i, j, result.get(i, j) ? black : white);
            }
        }
        return mBitmap;
    }

    /**
     * Colors written for unset and set modules by both bitmap builders.
     */
    public static int white = Color.WHITE;
    public static int black = Color.BLACK;

    /**
     * Builds a 350×50 Code 128 bitmap. IllegalArgumentException is caught too, so contents Code
     * 128 cannot encode give null instead of ending the whole ticket.
     */
    Bitmap bitmapBarcode(String str) {
        BitMatrix result;
        Writer writer = new Code128Writer();

        try {
            result = writer.encode(str, BarcodeFormat.CODE_128,350, 50);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap mBitmap = Bitmap.createBitmap(350, 50, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 350; i++) {
            for (int j = 0; j < 50; j++) {
                mBitmap.setPixel(i, j, result.get(i, j) ? black : white);
            }
        }
        Bitmap.createScaledBitmap(mBitmap, 350, 50, false);

        return mBitmap;
    }

    /**
     * Draws the source onto a new ARGB bitmap of the same size through a saturation-0 color
     * matrix, giving a grayscale copy. The source bitmap is left unchanged.
     */
    public static Bitmap toGrayscale(Bitmap srcImage) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(srcImage.getWidth(), srcImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(srcImage, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Posts id_transaccion to the remote-ticket script with the request's default retry policy. It
     * shows nothing on success or on failure.
     */
    private void marcar_transaccion_remota_impresa(int id_transaccion) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CGlobals.url + "marcar_transaccion_remota_ticket.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id_transaccion", String.valueOf(id_transaccion));
                return parametros;
            }
        };
        RequestQueue requestQueue = CGlobals.cola(this);
        requestQueue.add(stringRequest);
    }
}
