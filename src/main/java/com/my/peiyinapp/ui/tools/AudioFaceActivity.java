/*
 * Builds a split cover image. A dialog picks a layout type, and a picker activity writes the
 * chosen image to imagePath. The activity then redraws that file with optional corner titles and
 * numbering into faceBitmap, and cuts faceBitmap into PNG pieces whose paths go to a preview
 * screen or the gallery. faceType, faceBitmap, previewPaths, the three colours and the two order
 * flags are shared by the click handler, the redraw and the split. A piece must not be cut before
 * the image has been returned and redrawn at least once, because the split reads faceBitmap.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.ImagePiece;
import com.my.peiyinapp.bl.common.colorpicker.ColorPickerListener;
import com.my.peiyinapp.dialog.ColorPickerDialog;
import com.my.peiyinapp.dialog.ThirdFaceDialog;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.ImageUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import app.media.core.util.TimeFormatter;
import app.media.core.util.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.List;

public class AudioFaceActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_set_ll)
    LinearLayout mSetLl;
    @BindView(R.id.m_left_et)
    EditText mLeftEt;
    @BindView(R.id.m_right_et)
    EditText mRightEt;
    @BindView(R.id.m_color_tv)
    GradientView mColorTv;
    @BindView(R.id.m_sequ_tv)
    GradientView mSequTv;
    @BindView(R.id.m_remove_tv)
    GradientView mRemoveTv;
    @BindView(R.id.m_left_color_tv)
    GradientView mLeftColorTv;
    @BindView(R.id.m_left_use_tv)
    GradientView mLeftUseTv;
    @BindView(R.id.m_right_color_tv)
    GradientView mRightColorTv;
    @BindView(R.id.m_right_use_tv)
    GradientView mRightUseTv;
    @BindView(R.id.m_preview_tv)
    GradientView mPreviewTv;


    /**
     * Target file handed to the picker and re-read on every redraw. It is named from the image
     * directory plus a time string, so one file serves the whole activity.
     */
    protected String imagePath;
    /**
     * Stays -1 until the dialog reports a type. Types 0, 1 and 2 choose both the picker's aspect
     * and the numbering routine.
     */
    int faceType = -1;
    /**
     * Paths of pieces cut from the current image. Each redraw clears it, so a non-empty list
     * always matches what is shown.
     */
    ArrayList<String> previewPaths = new ArrayList<>();
    boolean isForwardOrder = true;
    boolean isRemoveOrder = false;
    int mainColor;
    int rightColor;
    int leftColor;
    /**
     * Flipped after every colour dialog is shown, whichever of the three buttons opened it, so
     * consecutive dialogs get alternating values.
     */
    private boolean colorPickerOpen;
    /**取值对象
     * 1 mainColor
     * 2 rightColor
     * 3 leftColor
     * */
    int pickerTarget;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_face);
        ButterKnife.bind(this);
        mTitleTv.setText("三联封面");

        // All three text and numbering colours start as white.
        mainColor= Color.parseColor("#ffffff");
        rightColor= Color.parseColor("#ffffff");
        leftColor= Color.parseColor("#ffffff");

        imagePath = StoragePaths.getImgDir() + TimeFormatter.getTimeString() + ".jpg";
    }

    @OnClick
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                this.finish();
                break;
            // Falls through on purpose, so both views open the type dialog.
            case R.id.m_change_tv:
                //同 m_choice_ll
            case R.id.m_choice_ll:
                previewPaths.clear();
                ThirdFaceDialog thirdFaceDialog = new ThirdFaceDialog(this);
                thirdFaceDialog.setListener(new CodeCallback() {
                    @Override
                    public void onSelected(int type) {
                        faceType = type;
                        Intent intent = new Intent();
                        intent.setClass(AudioFaceActivity.this, PictureSelectorActivity.class);
                        // Picks the aspect sent to the picker: type 0 asks for 2 by 1, type 1 for
                        // 1 by 1, type 2 for 4 by 5. Any other type sends no aspect.
                        if (faceType==0){
                            intent.putExtra("xaxis", 2);
                            intent.putExtra("yaxis", 1);
                        }else if (faceType==1){
                            intent.putExtra("xaxis", 1);
                            intent.putExtra("yaxis", 1);
                        }else if (faceType==2){
                            intent.putExtra("xaxis", 4);
                            intent.putExtra("yaxis", 5);
                        }
                        intent.putExtra("image_name", imagePath);
                        // The result is matched in onActivityResult by result code 1008, not by
                        // this request code.
                        startActivityForResult(intent, 1008);
                        thirdFaceDialog.dismiss();
                    }
                });
                thirdFaceDialog.show();
                break;
            case R.id.m_sequ_tv:
                // The button label is updated to match the new ordering before the redraw
                // renumbers the image.
                if (isForwardOrder) {
                    isForwardOrder = false;
                    mSequTv.setText("反序序号");
                } else {
                    isForwardOrder = true;
                    mSequTv.setText("正序序号");
                }
                refreshPreviewImage();
                break;
            case R.id.m_remove_tv:
                // While isRemoveOrder is true, the redraw skips numbering and the label offers to
                // add numbers back.
                if (isRemoveOrder) {
                    isRemoveOrder = false;
                    mRemoveTv.setText("移除序号");
                } else {
                    isRemoveOrder = true;
                    mRemoveTv.setText("添加序号");
                }
                refreshPreviewImage();


                break;
            case R.id.m_save_tv:
                // If nothing has been cut since the last redraw, the pieces are cut and written
                // first, so the gallery always gets files for the current image.
                if (previewPaths==null||previewPaths.size()==0){
                    saveFacePieces();
                }
                AppUtils.saveImagesToGallery(previewPaths, this);
                FileUtil.message(StoragePaths.getImgDir());
                break;
            case R.id.m_preview_tv:
                // Always cuts anew, so each preview writes a fresh set of files even if the image
                // has not changed.
                saveFacePieces();
                Intent intent = new Intent();
                intent.setClass(this, PreviewActivity.class);
                intent.putStringArrayListExtra("previews", previewPaths);
                startActivity(intent);
                break;

            case R.id.m_color_tv:
                pickerTarget = 1;
                // The dialog always opens on the primary theme colour, not the target's current
                // colour; the listener routes picks by pickerTarget.
                new ColorPickerDialog(
                        this,
                        getResources().getColor(R.color.colorPrimary),
                        colorPickerOpen,
                        colorListener).show();
                colorPickerOpen = !colorPickerOpen;
                break;

            case R.id.m_left_color_tv:
                pickerTarget = 3;
                new ColorPickerDialog(
                        this,
                        getResources().getColor(R.color.colorPrimary),
                        colorPickerOpen,
                        colorListener).show();
                colorPickerOpen = !colorPickerOpen;
                break;
            case R.id.m_right_color_tv:
                pickerTarget = 2;
                new ColorPickerDialog(
                        this,
                        getResources().getColor(R.color.colorPrimary),
                        colorPickerOpen,
                        colorListener).show();
                colorPickerOpen = !colorPickerOpen;
                break;
            case R.id.m_left_use_tv:
                // Both use buttons only redraw, which reads both text fields anyway. An empty
                // field is refused with a toast before any work.
                if(StringUtil.isEmpty(mLeftEt.getText().toString())) {
                    ToastUtil.show(this,"请输入左上角标题");
                    return;
                }
                refreshPreviewImage();
                break;
            case R.id.m_right_use_tv:
                if(StringUtil.isEmpty(mRightEt.getText().toString())) {
                    ToastUtil.show(this,"请输入右上角标题");
                    return;
                }
                refreshPreviewImage();
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Swaps the type chooser for the settings panel and draws the first preview.
        if (resultCode == 1008) {
            mChoiceLl.setVisibility(View.GONE);
            mSetLl.setVisibility(View.VISIBLE);
            refreshPreviewImage();
        }
    }

    Bitmap faceBitmap;
    /**
     * Decodes the original file every time, so titles and numbers never pile up across redraws. It
     * draws the left title, then the right title, then the digits for the current type, each step
     * feeding the next through faceBitmap.
     */
    private void refreshPreviewImage() {
        // Pieces from an earlier preview no longer match the redrawn image.
        previewPaths.clear();
        String leftText = mLeftEt.getText().toString();
        String rightText = mRightEt.getText().toString();
        faceBitmap = BitmapFactory.decodeFile(imagePath);
        // last produced bitmap; becomes the face bitmap once the numbering step runs
        Bitmap bitmap;
        if(!StringUtil.isEmpty(leftText)) {
            bitmap = ImageUtils.addTextWatermarkAt(this, faceBitmap, leftText, 12, leftColor, 12, 8);
            faceBitmap = bitmap;
        } else {
            // Without a left title there is no produced bitmap yet; the right title or numbering
            // step may fill it.
            bitmap = null;
        }
        if(!StringUtil.isEmpty(rightText)) {
            bitmap = ImageUtils.addTextWatermark(this, faceBitmap, rightText, 12, rightColor, 12, 8);
            faceBitmap = bitmap;
        }
        if (!isRemoveOrder) {
            if (faceType == 0) {
                bitmap = ImageUtils.drawDigits3(this, faceBitmap, isForwardOrder, 12,
                        mainColor);
                mPicIv.setImageBitmap(bitmap);
            } else if (faceType == 1) {
                bitmap = ImageUtils.drawDigits6(this, faceBitmap,
                        isForwardOrder, 12, mainColor);
                mPicIv.setImageBitmap(bitmap);
            } else if (faceType == 2) {
                bitmap = ImageUtils.drawDigits9(this, faceBitmap, isForwardOrder, 12,
                        mainColor);
                mPicIv.setImageBitmap(bitmap);
            }
            // With type 0, 1 or 2, the numbered bitmap becomes the image that is shown and split.
            faceBitmap = bitmap;
        }
        // Sets the final image for every branch, overriding the earlier setImageBitmap calls
        // inside the numbering branches.
        mPicIv.setImageBitmap(faceBitmap);
    }


    private void saveFacePieces() {
        // Passes 3 and faceType + 1 to the split. For example, type 2 gives 3 and 3, and type 0
        // gives 3 and 1.
        List<ImagePiece> ips = ImageUtils.splitBitmap(faceBitmap, 3, faceType + 1);
        // Replaces the list object rather than clearing it, so any list handed out earlier keeps
        // its old paths.
        previewPaths = new ArrayList<>();

        for (int i = 0; i < ips.size(); i++) {
            // Pieces from one call share a seconds timestamp and differ by index. Two calls within
            // the same second reuse the same names.
            String path = StoragePaths.getImgDir() + "face_" + i + "_" + System.currentTimeMillis() / 1000 + ".png";
            previewPaths.add(path);
            AppUtils.saveBitmap(ips.get(i).bitmap, path);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtil.message(StoragePaths.getImgDir());

    }
    private ColorPickerListener colorListener = new ColorPickerListener() {
        @Override
        public void onHueChanged(ColorPickerDialog dialog, int color) {

            // Only a main-colour change redraws at once. Left and right colours are stored and
            // take effect on the next redraw, such as a use-button press.
            if (pickerTarget == 1) {
                mainColor = color;
                refreshPreviewImage();
            } else if (pickerTarget == 2) {
                rightColor = color;
            } else if (pickerTarget == 3) {
                leftColor = color;
            }
        }

        // Colours come only from hue changes; selection and dismissal leave state untouched.
        @Override
        public void onColorSelected(ColorPickerDialog dialog, int color) {

        }

        @Override
        public void onDismiss(ColorPickerDialog dialog) {

        }
    };
}
