/*
 * Shows stored intruder photos in a RecyclerView, one row per IntruderSelfieDataModel with its
 * decoded image, time and date. Each row's share button decodes the bytes again, writes them as a
 * JPEG through saveImage, and passes the resulting file name to send, which shares it through a
 * FileProvider URI in a chooser. Each row's delete button opens a confirmation dialog whose OK
 * button removes the database row by id, drops the item from the list and calls the
 * RefreshListener. The list given to the constructor is held by reference and changed in place on
 * delete, so the caller and the adapter share it. The bitmap and dialog fields are shared by all
 * rows and are overwritten on each bind, share or delete.
 */
package com.evmero.applock2020.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.applock2020.R;
import com.evmero.applock2020.listener.RefreshListener;
import com.evmero.applock2020.model.IntruderSelfieDataModel;
import com.evmero.applock2020.sqlite.IntruderSelfieDatabase;
import com.evmero.applock2020.utility.FirebaseAnalyticsInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class IntruderSelfieAdapter extends RecyclerView.Adapter<IntruderSelfieAdapter.ViewHolder> {
    private final RefreshListener refreshListener;
    /**
     * Replaced by the constructor argument, which may be null; getItemCount then reports zero
     * rows.
     */
    private List<IntruderSelfieDataModel> intruderSelfieDataModelList = new ArrayList<>();

    private Context context;
    /**
     * Holds only the most recently decoded image, because every bind and every share overwrites
     * it.
     */
    private Bitmap bitmap;
    /**
     * The OK and Cancel handlers dismiss whatever dialog this field holds at the moment they are
     * clicked.
     */
    private Dialog dialog;

    public IntruderSelfieAdapter(Context context, List<IntruderSelfieDataModel> intruderSelfieDataModelList, RefreshListener refreshListener) {
        this.context = context;
        this.intruderSelfieDataModelList = intruderSelfieDataModelList;
        this.refreshListener = refreshListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.intruderselfie_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Bytes are decoded on every bind; BitmapFactory returns null for bytes it cannot decode,
        // and setImageBitmap(null) then shows an empty image.
        byte[] image = intruderSelfieDataModelList.get(position).getImage();
        bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        holder.imageView.setImageBitmap(bitmap);
        holder.time.setText(intruderSelfieDataModelList.get(position).getTime());
        holder.date.setText(intruderSelfieDataModelList.get(position).getDate());


        // The handler reads the item at the position captured at bind time and decodes it again,
        // rather than using the shared bitmap field, which may hold another row's image by click
        // time.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = intruderSelfieDataModelList.get(position).getTime();
                byte[] image = intruderSelfieDataModelList.get(position).getImage();
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                // The time string becomes the file name, so two selfies with the same time share
                // one file. A null result means the write failed and was already logged, so
                // nothing is shared.
                String name = saveImage(bitmap, time);
                if (name == null) {
                    return;
                }
                String date = intruderSelfieDataModelList.get(position).getDate();
                send(name, time, date);

            }
        });

         /* Intruder Selfie Delete  */

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteIntruderSelfie(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return intruderSelfieDataModelList == null ? 0 : intruderSelfieDataModelList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row only sets
     * values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, share, delete;
        private TextView time, date;

        public ViewHolder(final View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            share = view.findViewById(R.id.share);
            delete = view.findViewById(R.id.delete);
            time = view.findViewById(R.id.time);
            date = view.findViewById(R.id.date);

        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the 2020AppLock folder under external
     * storage. It returns only the file name, or null if the write failed, because the exception
     * is caught here.
     */
    private static String saveImage(Bitmap bitmap, String time) {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(storagePath + "/2020AppLock");
        Log.i("Directory", "==" + dir);
        // The return value is ignored; if the folder cannot be made, opening the stream throws and
        // the catch returns null.
        dir.mkdirs();
        String name = time + ".jpg";

        File file = new File(dir, name);
        // Removing an earlier file first means that, for a time of "10-15", a new "10-15.jpg"
        // replaces the old one rather than sitting beside it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written file so a failed write leaves nothing behind under that
            // name.
            file.delete();
            return null;
        }
        return name;
    }


    /**
     * The authority passed to FileProvider is the package name plus ".provider", and it must match
     * a provider declared for the app or getUriForFile throws. Any exception in the block,
     * including a missing provider or no activity to handle the chooser, is caught and its message
     * shown as a toast.
     */
    public void send(String name, String time, String date) {
        try {
            // The folder saveImage writes into, so the shared file is the one just saved.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/2020AppLock/" + name;
            File file = new File(path);
            String fileName = file.getName();
            // Takes the text after the last dot, e.g. "10-15.jpg" gives "jpg", which MimeTypeMap
            // maps to "image/jpeg".
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            Uri apkURI = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider", file);

            shareIntent.setDataAndType(apkURI, type);
            // The receiving app gets read access to the content URI only through this flag.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String shareBody = "This intruder has tried to unlock my device without my authorization.\n\n" +
                    "Time : " + time + "\nDate  : " + date;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Intruder Selfie taken from 2020AppLock");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
            context.startActivity(Intent.createChooser(shareIntent, "Share via"));

            // The analytics event is sent only after the chooser started without an exception.
            FirebaseAnalyticsInstance.sendEvent(context, context.getString(R.string.intruder_selfie_screen), context.getString(R.string.share_button));

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /* Intruder selfie images delete   */
    protected void deleteIntruderSelfie(final int position) {

        // The dialog is stored in the field before its handlers are set, because both handlers
        // dismiss it through that field.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_intruderselfie_images);
        dialog.setCanceledOnTouchOutside(true);


        // Despite its name, this variable holds the dialog's OK button.
        TextView date = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);


        dialog.show();

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, context.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();

                IntruderSelfieDatabase databaseHelper = new IntruderSelfieDatabase(context);
                String id = intruderSelfieDataModelList.get(position).getId();
                // The model's id is a String; Integer.parseInt throws if it is not a decimal
                // integer, and nothing here catches that.
                databaseHelper.deleteData(Integer.parseInt(id));
                intruderSelfieDataModelList.remove(position);
                // The list is shortened first so that the range below uses the new size; rebinding
                // rows from this position onward gives later rows listeners that capture their
                // shifted positions.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, intruderSelfieDataModelList.size());
                notifyDataSetChanged();

                // Lets the host screen reload after the deletion.
                refreshListener.refreshCategoryAppsListener();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                FirebaseAnalyticsInstance.sendEvent(context, context.getString(R.string.intruder_selfie_screen), context.getString(R.string.intruderSelfieDeleted));

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });


    }

}
