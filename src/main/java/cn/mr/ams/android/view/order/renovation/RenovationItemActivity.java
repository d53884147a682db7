/*
 * Shows and edits the renovation rows for one of three project lists of an UptownRenavationDto.
 * The list is chosen by the byte intent extra "renovation_flag": 0 for lightHanded, 1 for medias,
 * 2 for opticBox. initData builds per-label attachment and remark maps from the passed DTO, and
 * uses the stored copy instead when the database has one. initView then inflates one row per
 * counted item into mLayoutPanel, and the first row also inserts a shared before-photo panel and a
 * description panel. A generated row label ties together view tags, map keys and the upload
 * screen's object_type extra, so onSubActivityResult can store returned photos and refresh the
 * matching count view.
 */
package cn.mr.ams.android.view.order.renovation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.common.AttachmentDto;
import cn.mr.ams.android.dto.webgis.FileDto;
import cn.mr.ams.android.dto.webgis.renovation.RenavationProjectDto;
import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.attach.ImageMgmtUploadActivity;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.view.order.listener.OnSubActivityResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 整治子项事宜。
 */
public class RenovationItemActivity extends OrderBaseActivity implements OnClickListener,
		OnSubActivityResultListener {

	/**
	 * Compared with a project's isValid value; only 0 changes a row's look, turning the label red
	 * and appending the project's comments.
	 */
	private static final int RENOVATION_IS_NOT_VALID = 0; //整治项目不适用
	private static final int RENOVATION_IS_VALID = 1; //整治项目适用
	/**
	 * Suffixes appended to "uptownRenovation" to form the aid_flag extra, telling the upload
	 * screen which photo slot (before, after 1 to 3) is being edited.
	 */
	private static final String RENOVATION_BEFORE = "_0";
	private static final String RENOVATION_AFTER1 = "_1";
	private static final String RENOVATION_AFTER2 = "_2";
	private static final String RENOVATION_AFTER3 = "_3";

	/**
	 * Request codes for the four photo slots; onSubActivityResult uses them to pick which map and
	 * which tagged count view to update.
	 */
	protected static final int IMAGE_ATTACH_BEFORE_CODE = 100;
	protected static final int IMAGE_ATTACH_AFTER1_CODE = 101;
	protected static final int IMAGE_ATTACH_AFTER2_CODE = 102;
	protected static final int IMAGE_ATTACH_AFTER3_CODE = 103;

	/**
	 * Number of rows currently shown; it is raised by generate, lowered by delete and initially
	 * read from the DTO count for the selected list.
	 */
	private int renovationCount;
	/**
	 * Selects the list, texts and labels; 0, 1 and 2 are the only values with behaviour, any other
	 * value builds no rows.
	 */
	private byte renovationByte = -1;
	/**
	 * Label of the most recently generated row, shared between setItemOptByType and
	 * setRenovationBefore, which reads it while row 1 is being built.
	 */
	private String renovationLabel = "";
	/**
	 * 1-based number of the last generated row; it continues across generate clicks and is reset
	 * to 0 only by delete before the panel is rebuilt.
	 */
	private int renovationIndex;

	private TextView mTvRenovationCount;
	private EditText mEtRenovationCount;
	private Button mBtnRenovationGenerate;
	private Button mBtnRenovationDelete;

	private LinearLayout mLayoutPanel;

	/**
	 * Photo lists keyed by row label, one map per slot; the before map only ever gets a key for
	 * the first row's label from this screen, since the before panel is built once.
	 */
	private HashMap<String, ArrayList<AttachmentFile>> mapBeforeAttach;
	private HashMap<String, ArrayList<AttachmentFile>> mapAfterAttach1;
	private HashMap<String, ArrayList<AttachmentFile>> mapAfterAttach2;
	private HashMap<String, ArrayList<AttachmentFile>> mapAfterAttach3;

	/**
	 * Remarks keyed by row label; text watchers keep them in step with the edit fields, so they
	 * survive a rebuild of the rows after delete.
	 */
	private HashMap<String, String> mapBeforeRemark;
	private HashMap<String, String> mapAfterRemark1;
	private HashMap<String, String> mapAfterRemark2;
	private HashMap<String, String> mapAfterRemark3;

	/**
	 * The DTO being edited; never null after initData, because an empty one is created when the
	 * intent carries none.
	 */
	UptownRenavationDto uptownRenovation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renovation_item);

		// Data must load before the views, since initView reads counts, maps and renovationByte to
		// build the rows.
		initData();
		initView();
		initListener();

	}

	@Override
	public void onBackPressed() {
		// Closes this screen directly rather than passing back handling to the base class.
		finish();
	}

	private void initData() {

		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, so the lightHanded list is used by default.
		renovationByte = intent.getByteExtra("renovation_flag", (byte) 0);

		// All eight maps are created before parsing, because parseRenovationToMap writes into each
		// of them without null checks.
		setMapBeforeAttach(new HashMap<String, ArrayList<AttachmentFile>>());
		setMapAfterAttach1(new HashMap<String, ArrayList<AttachmentFile>>());
		setMapAfterAttach2(new HashMap<String, ArrayList<AttachmentFile>>());
		setMapAfterAttach3(new HashMap<String, ArrayList<AttachmentFile>>());
		
		mapBeforeRemark = new HashMap<String, String>();
		mapAfterRemark1 = new HashMap<String, String>();
		mapAfterRemark2 = new HashMap<String, String>();
		mapAfterRemark3 = new HashMap<String, String>();

		uptownRenovation = (UptownRenavationDto) intent
				.getSerializableExtra(UptownRenavationDto.class.getSimpleName());
		if (uptownRenovation == null) {
			uptownRenovation = new UptownRenavationDto();
		}
		
		//接入数据反向解析
		UptownRenavationDto renDto = globalAmsApp.getOrderDBHelper().findUptownRenovation(uptownRenovation.getId());
		if(renDto != null){
			uptownRenovation.setLightHanded(renDto.getLightHanded());
			uptownRenovation.setLightHandNum(renDto.getLightHandNum());
			
			uptownRenovation.setMedias(renDto.getMedias());
			uptownRenovation.setMediaNum(renDto.getMediaNum());
			
			uptownRenovation.setOpticBox(renDto.getOpticBox());
			uptownRenovation.setOpticBoxNum(renDto.getOpticBoxNum());
		}
		
		// Only the list matching renovationByte is parsed; the other two lists do not reach the
		// maps.
		parseRenovationToAttach(uptownRenovation.getLightHanded(), uptownRenovation.getMedias(),
				uptownRenovation.getOpticBox());

	}

	/**
	 * 将整治数据解析至附件列表。
	 */
	private void parseRenovationToAttach(List<RenavationProjectDto> lightHanded,
			List<RenavationProjectDto> medias, List<RenavationProjectDto> opticBox) {

		// Three separate ifs rather than a switch; since the byte can hold only one value, at most
		// one list is parsed.
		if (renovationByte == 0) {
			parseRenovationToMap(lightHanded);
		}
		if (1 == renovationByte) {
			parseRenovationToMap(medias);
		}
		if (2 == renovationByte) {
			parseRenovationToMap(opticBox);
		}

	}

	/**
	 * Fills all eight maps keyed by each project's name; these entries are found by rows later
	 * only when a name equals a generated row label. A later project with the same name overwrites
	 * an earlier one, and a null list leaves the maps empty.
	 */
	private void parseRenovationToMap(List<RenavationProjectDto> listProject) {

		String label;
		if (listProject != null) {
			for (RenavationProjectDto projectDto : listProject) {
				
				label = projectDto.getName();
				
				mapBeforeAttach.put(label, parseFileToAttach(projectDto.getBeforeRenavation()));
				mapAfterAttach1.put(label, parseFileToAttach(projectDto.getAfterRenavation1()));
				mapAfterAttach2.put(label, parseFileToAttach(projectDto.getAfterRenavation2()));
				mapAfterAttach3.put(label, parseFileToAttach(projectDto.getAfterRenavation3()));
				
				mapBeforeRemark.put(label, projectDto.getBeforeRemark());
				mapAfterRemark1.put(label, projectDto.getAfterRemark1());
				mapAfterRemark2.put(label, projectDto.getAfterRemark2());
				mapAfterRemark3.put(label, projectDto.getAfterRemark3());
				
			}
		}
	}

	/**
	 * 将文件列表转换为后台所需格式的附件列表。
	 * @param fileDto 文件实体。
	 * @return ArrayList<AttachmentFile> 附件列表。
	 */
	private ArrayList<AttachmentFile> parseFileToAttach(FileDto fileDto) {

		ArrayList<AttachmentFile> listAttach = new ArrayList<AttachmentFile>();

		if (fileDto != null) {
			if (fileDto.getImages() != null) {
				AttachmentFile attFile;
				for (AttachmentDto attDto : fileDto.getImages()) {
					attFile = new AttachmentFile();
					attFile.setPdaAbsolutePath(attDto.getPdaPath());
					attFile.setPdaFileName(attDto.getName());
					// A new AttachmentFile keeps its default attachment id when the DTO has none.
					if(attDto.getId() != null){
						attFile.setAttachmentId(attDto.getId());
					}
					listAttach.add(attFile);
				}
			}

		}

		return listAttach;
	}

	private void initView() {

		mTvRenovationCount = (TextView) findViewById(R.id.tv_renovation_count);
		mEtRenovationCount = (EditText) findViewById(R.id.et_renovation_count);
		mBtnRenovationGenerate = (Button) findViewById(R.id.btn_renovation_generate);
		mBtnRenovationDelete = (Button) findViewById(R.id.btn_renovation_delete);

		mLayoutPanel = (LinearLayout) findViewById(R.id.ll_renovation_panel);
		initViewByType();

	}

	/**
	 * Takes the count from the DTO field for the selected list and builds that many rows; for an
	 * unknown byte renovationCount stays 0 and nothing is built.
	 */
	private void initViewByType() {

		switch (renovationByte) {
		case 0:

			mTvRenovationCount.setText(R.string.label_renovation_light_count);
			renovationCount = uptownRenovation.getLightHandNum();
			genRenovationItem(renovationCount);

			break;
		case 1:

			mTvRenovationCount.setText(R.string.label_renovation_media_count);
			renovationCount = uptownRenovation.getMediaNum();
			genRenovationItem(renovationCount);

			break;
		case 2:

			mTvRenovationCount.setText(R.string.label_renovation_optic_count);
			renovationCount = uptownRenovation.getOpticBoxNum();
			genRenovationItem(renovationCount);

			break;
		default:
			break;
		}

		// The count field is left empty for zero, so the user's entry for generate or delete
		// starts blank.
		if (renovationCount > 0) {
			mEtRenovationCount.setText(StringUtils.toString(renovationCount));
		}

	}

	private void initListener() {

		mBtnRenovationGenerate.setOnClickListener(this);
		mBtnRenovationDelete.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Generate and delete both read the same count field: generate appends that many rows,
		// while delete removes that many from the end by rebuilding the whole panel.
		int id = v.getId();
		if (R.id.btn_renovation_generate == id) {

			int count = FormatUtils.toInt(mEtRenovationCount.getText());
			if (count > 0) {
				// Appends instead of rebuilding: with 3 rows and 2 entered, renovationCount
				// becomes 5 and genRenovationItem(2) adds rows 4 and 5, because renovationIndex
				// carries on from 3.
				renovationCount += count;
				genRenovationItem(count);
			} else {
				shortMessage("请填写整治数量");
			}

		}

		if (R.id.btn_renovation_delete == id) {

			int count = FormatUtils.toInt(mEtRenovationCount.getText());
			if (count > 0) {

				// Removing more rows than exist is refused; removing exactly all of them leaves an
				// empty panel.
				if (count > renovationCount) {
					shortMessage("删除的数量大于原有的数量");
				} else {
					// With 5 rows and 2 entered, the count becomes 3; the index reset and
					// removeAllViews make genRenovationItem rebuild rows 1 to 3 together with the
					// before and description panels. Map entries for the removed rows' labels stay
					// in the maps.
					renovationCount -= count;
					renovationIndex = 0;
					mLayoutPanel.removeAllViews();
					genRenovationItem(renovationCount);
				}
			} else {
				shortMessage("请填写删除数量");
			}

		}

	}

	/**
	 * Builds count rows in order; each row takes its label from setItemOptByType, which also
	 * advances renovationIndex, so the number-of-photos and remark setup has to follow that call.
	 */
	private void genRenovationItem(int count) {

		for (int i = 0; i < count; i++) {

			LinearLayout layoutItem = (LinearLayout) getLayoutInflater().inflate(
					R.layout.layout_renovation_item, null);
			
			TextView tvItemLabel = (TextView) layoutItem.findViewById(R.id.tv_renovation_label);

			Button btnItemAfter1 = (Button) layoutItem.findViewById(R.id.btn_renovation_after1);
			Button btnItemAfter2 = (Button) layoutItem.findViewById(R.id.btn_renovation_after2);
			Button btnItemAfter3 = (Button) layoutItem.findViewById(R.id.btn_renovation_after3);

			//隐藏分纤箱第三个按钮
			if(2 == renovationByte){
				btnItemAfter3.setVisibility(View.GONE);
				if(btnItemAfter3.getParent() != null){
					((View)btnItemAfter3.getParent()).setVisibility(View.GONE);
				}
			}else{
				btnItemAfter3.setVisibility(View.VISIBLE);
			}
			
			TextView tvItemAfter1 = (TextView) layoutItem.findViewById(R.id.tv_renovation_after1);
			TextView tvItemAfter2 = (TextView) layoutItem.findViewById(R.id.tv_renovation_after2);
			TextView tvItemAfter3 = (TextView) layoutItem.findViewById(R.id.tv_renovation_after3);
			//隐藏分纤箱第三个按钮
			if(2 == renovationByte){
				tvItemAfter3.setVisibility(View.GONE);
			}else{
				tvItemAfter3.setVisibility(View.VISIBLE);
			}
			
			EditText etItemAfter1 = (EditText) layoutItem.findViewById(R.id.et_renovation_after1);
			EditText etItemAfter2 = (EditText) layoutItem.findViewById(R.id.et_renovation_after2);
			EditText etItemAfter3 = (EditText) layoutItem.findViewById(R.id.et_renovation_after3);

			// This call sets the label tag that the next two calls read, and for the first row it
			// adds the before and description panels to mLayoutPanel before this row is added.
			setItemOptByType(tvItemLabel, tvItemAfter1, tvItemAfter2, tvItemAfter3, btnItemAfter1,
					btnItemAfter2, btnItemAfter3,i);
			
			setItemNumByType(StringUtils.toString(tvItemLabel.getTag()), tvItemAfter1, tvItemAfter2,
					tvItemAfter3);
			
			setItemRemark(StringUtils.toString(tvItemLabel.getTag()), etItemAfter1, etItemAfter2, etItemAfter3);

			mLayoutPanel.addView(layoutItem);

		}

	}

	/**
	 * The fields are filled before the watchers are attached, so putting in the stored remarks
	 * does not write them back; each later edit stores the full text under the row label.
	 */
	private void setItemRemark(final String label, EditText etItemAfter1,
			EditText etItemAfter2, EditText etItemAfter3) {
		
		etItemAfter1.setText(mapAfterRemark1.get(label));
		etItemAfter2.setText(mapAfterRemark2.get(label));
		etItemAfter3.setText(mapAfterRemark3.get(label));
		
		etItemAfter1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mapAfterRemark1.put(label, StringUtils.toString(s));
			}
		});
		
		etItemAfter2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mapAfterRemark2.put(label, StringUtils.toString(s));
			}
		});
		
		etItemAfter3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mapAfterRemark3.put(label, StringUtils.toString(s));
			}
		});
		
	}

	/**
	 * Shows each after-slot's photo count from the maps, keyed by the row label without any
	 * comment suffix.
	 */
	private void setItemNumByType(String label, TextView tvItemAfter1, TextView tvItemAfter2,
			TextView tvItemAfter3) {

		setItemNum(label, tvItemAfter1, mapAfterAttach1);
		setItemNum(label, tvItemAfter2, mapAfterAttach2);
		setItemNum(label, tvItemAfter3, mapAfterAttach3);

	}

	/**
	 * Writes the count only when the list is non-empty, so a slot with no photos keeps the
	 * layout's default text.
	 */
	private void setItemNum(String label, TextView tvItem,
			HashMap<String, ArrayList<AttachmentFile>> mapAttach) {

		if (mapAttach != null && mapAttach.get(label) != null) {
			int count = mapAttach.get(label).size();
			if (count > 0) {
				tvItem.setText(StringUtils.toString(count));
			}
		}
	}

	/**
	 * Reads isValid and comments from the selected list at position renovationIndex - 1, builds
	 * and tags the row label, and wires the three after-photo buttons to the upload screen.
	 */
	private void setItemOptByType(final TextView tvItemLabel, final TextView tvItemAfter1,
			final TextView tvItemAfter2, final TextView tvItemAfter3, final Button btnItemAfter1,
			final Button btnItemAfter2, final Button btnItemAfter3,int index) {

		//设置不适用
		renovationIndex++;
		int isValid = -1;
		String comments = null;
		// When there are more rows than list entries, get(i) throws; the exception is only logged,
		// leaving isValid -1 and comments null, so the row shows its plain label.
		try {

			int i = renovationIndex - 1;
			if (renovationByte == 0) {

				if (uptownRenovation.getLightHanded() != null) {
					if (uptownRenovation.getLightHanded().get(i).getIsValid() != null)
						isValid = uptownRenovation.getLightHanded().get(i).getIsValid();
					comments = uptownRenovation.getLightHanded().get(i).getComments();
				}

			} else if (1 == renovationByte) {

				if (uptownRenovation.getMedias() != null) {
				
					if (uptownRenovation.getMedias().get(i).getIsValid() != null)
						isValid = uptownRenovation.getMedias().get(i).getIsValid();
					comments = uptownRenovation.getMedias().get(i).getComments();
				
				}

			} else if (2 == renovationByte) {

				if (uptownRenovation.getOpticBox() != null) {
				
					if (uptownRenovation.getOpticBox().get(i).getIsValid() != null)
						isValid = uptownRenovation.getOpticBox().get(i).getIsValid();
					comments = uptownRenovation.getOpticBox().get(i).getComments();
				
				}
			}

		} catch (Exception e) {
			LoggerUtils.e("RenovationItemActivity", e.toString());
		}

		StringBuilder builder = new StringBuilder();
		// The label is a string resource plus the row number; for an unknown byte renovationLabel
		// keeps its previous value.
		switch (renovationByte) {
		case 0:
			renovationLabel = getString(R.string.label_renovation_light) + renovationIndex;
			break;
		case 1:
			renovationLabel = getString(R.string.label_renovation_media) + renovationIndex;
			break;
		case 2:
			renovationLabel = getString(R.string.label_renovation_optic) + renovationIndex;
			break;
		}

		builder.append(renovationLabel);
		// A project marked not valid turns the label red and shows its comments in full-width
		// brackets, e.g. label "X3" with comments "abc" displays as "X3（abc）".
		if (isValid == RENOVATION_IS_NOT_VALID) {
			tvItemLabel.setTextColor(getResources().getColor(R.color.red));
			if (!StringUtils.isBlank(comments)) {
				builder.append("（").append(comments).append("）");
			}

		}

		tvItemLabel.setText(builder.toString());
		// The tag keeps the plain label without the comment suffix, because it is the key for the
		// maps and for the tags on the other views.
		tvItemLabel.setTag(renovationLabel);

		//设置整治前内容
		setRenovationBefore(renovationByte);
		//设置隐患内容
		setRenovationClaim(renovationByte);

		btnItemAfter1.setTag(renovationLabel);
		btnItemAfter2.setTag(renovationLabel);
		btnItemAfter3.setTag(renovationLabel);

		// These tags (label + "after1" and so on) let onSubActivityResult find this row's count
		// view with findViewWithTag.
		tvItemAfter1.setTag(renovationLabel + "after1");
		tvItemAfter2.setTag(renovationLabel + "after2");
		tvItemAfter3.setTag(renovationLabel + "after3");

		// An empty list is stored for a new label so the upload screen receives a list, not a null
		// extra, for a row with no photos yet.
		if (getMapAfterAttach1().get(renovationLabel) == null) {
			getMapAfterAttach1().put(renovationLabel, new ArrayList<AttachmentFile>());
		}
		btnItemAfter1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The label comes from the button tag set above, so each listener serves its own
				// row even though renovationLabel changes as more rows are built.
				String label = ((String) v.getTag());
				Intent intent = new Intent(RenovationItemActivity.this,
						ImageMgmtUploadActivity.class);

				intent.putParcelableArrayListExtra("extra_bundle_image", getMapAfterAttach1().get(
						label));
				intent.putExtra("aid_flag", "uptownRenovation" + RENOVATION_AFTER1);
				intent.putExtra("object_id", uptownRenovation.getId());
				intent.putExtra("object_type", label);

				// The request is started from the grandparent activity; its result is handled in
				// onSubActivityResult, since this class's onActivityResult only calls super.
				getParent().getParent().startActivityForResult(intent, IMAGE_ATTACH_AFTER1_CODE);

			}
		});

		if (getMapAfterAttach2().get(renovationLabel) == null) {
			getMapAfterAttach2().put(renovationLabel, new ArrayList<AttachmentFile>());
		}
		btnItemAfter2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String label = ((String) v.getTag());
				Intent intent = new Intent(RenovationItemActivity.this,
						ImageMgmtUploadActivity.class);

				intent.putParcelableArrayListExtra("extra_bundle_image", getMapAfterAttach2().get(
						label));
				intent.putExtra("aid_flag", "uptownRenovation" + RENOVATION_AFTER2);
				intent.putExtra("object_id", uptownRenovation.getId());
				intent.putExtra("object_type", label);

				getParent().getParent().startActivityForResult(intent, IMAGE_ATTACH_AFTER2_CODE);

			}
		});

		// This slot is registered and wired even for opticBox, where its button is hidden.
		if (getMapAfterAttach3().get(renovationLabel) == null) {
			getMapAfterAttach3().put(renovationLabel, new ArrayList<AttachmentFile>());
		}
		btnItemAfter3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String label = ((String) v.getTag());
				Intent intent = new Intent(RenovationItemActivity.this,
						ImageMgmtUploadActivity.class);

				intent.putParcelableArrayListExtra("extra_bundle_image", getMapAfterAttach3().get(
						label));
				intent.putExtra("aid_flag", "uptownRenovation" + RENOVATION_AFTER3);
				intent.putExtra("object_id", uptownRenovation.getId());
				intent.putExtra("object_type", label);

				getParent().getParent().startActivityForResult(intent, IMAGE_ATTACH_AFTER3_CODE);

			}
		});

	}

	/**
	 * 设置整治前隐患内容
	 */
	private void setRenovationBefore(byte renovationByte){
		
		if(1 == renovationIndex){
			
			//设置整治前隐患内容
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.layout_renovation_item_before, null);
			
			TextView tvBefore = (TextView)layout.findViewById(R.id.tv_renovation_before);
			final Button btnItemBefore = (Button)layout.findViewById(R.id.btn_renovation_before);
			TextView tvBeforeNum = (TextView)layout.findViewById(R.id.tv_renovation_before_num);
			EditText etBeforeRemark = (EditText) layout.findViewById(R.id.et_renovation_before);
			
			switch (renovationByte) {
			
			case 0:
				tvBefore.setText("光交箱内线缆和标签整体");
				break;
			case 1:
				tvBefore.setText("多媒体箱内电源、线缆、标签整体（找整治前的一个多媒体箱）");
				break;
			case 2:
				tvBefore.setText("分纤箱内线缆和标签整体（找整治前的一个分纤箱）");
				break;
				
			}
			
			btnItemBefore.setTag(renovationLabel);
			// The tag label + "before" lets onSubActivityResult find this count view after a
			// before-photo upload.
			tvBeforeNum.setTag(renovationLabel+"before");

			if (getMapBeforeAttach().get(renovationLabel) == null) {
				getMapBeforeAttach().put(renovationLabel, new ArrayList<AttachmentFile>());
			}
			
			btnItemBefore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String label = ((String) v.getTag());
					Intent intent = new Intent(RenovationItemActivity.this,
							ImageMgmtUploadActivity.class);

					intent.putParcelableArrayListExtra("extra_bundle_image",
							getMapBeforeAttach().get(label));
					intent.putExtra("aid_flag", "uptownRenovation" + RENOVATION_BEFORE);
					intent.putExtra("object_id", uptownRenovation.getId());
					intent.putExtra("object_type", label);

					getParent().getParent().startActivityForResult(intent, IMAGE_ATTACH_BEFORE_CODE);

				}
			});

			//填充整治前照片个数和备注
			setItemNum(StringUtils.toString(btnItemBefore.getTag()), tvBeforeNum, mapBeforeAttach);
			etBeforeRemark.setText(mapBeforeRemark.get(StringUtils.toString(btnItemBefore.getTag())));
			etBeforeRemark.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					mapBeforeRemark.put(StringUtils.toString(btnItemBefore.getTag()), StringUtils.toString(s));
				}
			});
			
			mLayoutPanel.addView(layout);
			
		}
	}

	/**
	 * 设置隐患内容
	 */
	private void setRenovationClaim(byte renovationByte){
	
		if(1 == renovationIndex){
		
			//设置整治后隐患内容
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.layout_renovation_item_claim, null);
			
			TextView tvBefore = (TextView)layout.findViewById(R.id.tv_renovation_before);
			
			TextView tvAfter1 = (TextView)layout.findViewById(R.id.tv_renovation_after1);
			TextView tvAfter2 = (TextView)layout.findViewById(R.id.tv_renovation_after2);
			TextView tvAfter3 = (TextView)layout.findViewById(R.id.tv_renovation_after3);
			
			// The before text is hidden in this panel, so only the after-slot descriptions are
			// visible; for opticBox the third is hidden as well.
			tvBefore.setVisibility(View.GONE);
			//隐藏分纤箱第三个按钮
			if(2 == renovationByte){
				tvAfter3.setVisibility(View.GONE);
			}else{
				tvAfter3.setVisibility(View.VISIBLE);
			}
			
			switch (renovationByte) {
			
			case 0:
				tvBefore.setText("光交箱内线缆和标签整体");
				tvAfter1.setText("光交箱内线缆和标签整体");
				tvAfter2.setText("分光器设备上的支路标签（近景、局部特写拍摄）");
				tvAfter3.setText("熔纤盘标签、熔纤盘上的端口标签（近景、局部特写拍摄）");
				break;
			case 1:
				tvBefore.setText("多媒体箱内电源、线缆、标签整体（找整治前的一个多媒体箱）");
				tvAfter1.setText("多媒体箱内电源、线缆、标签整体");
				tvAfter2.setText("多媒体箱内ONU设备标签（近景、局部特写拍摄）");
				tvAfter3.setText("多媒体箱内线缆标签（近景、局部特写拍摄）");
				break;
			case 2:
				tvBefore.setText("分纤箱内线缆和标签整体（找整治前的一个分纤箱）");
				tvAfter1.setText("分纤箱内线缆和标签整体");
				tvAfter2.setText("分纤箱内标签（近景、局部特写拍摄）");
				tvAfter3.setText("分纤箱内的分光器至用户侧的尾纤标签");
				break;
				
			}
			
			mLayoutPanel.addView(layout);
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {

		if (RESULT_OK == resultCode) {

			String label = data.getStringExtra("object_type");
			ArrayList<AttachmentFile> listAttach;

			//整治前
			if (IMAGE_ATTACH_BEFORE_CODE == requestCode) {
				// The returned list replaces the stored one, and its size is shown even when it is
				// zero, unlike setItemNum which skips zero.
				listAttach = data.getParcelableArrayListExtra("extra_bundle_image");
				if (getMapBeforeAttach() != null) {

					getMapBeforeAttach().put(label, listAttach);

					TextView tv = (TextView) mLayoutPanel.findViewWithTag(label + "before");
					tv.setText(listAttach.size() + "");

				}
			}

			//整治后
			if (IMAGE_ATTACH_AFTER1_CODE == requestCode) {
				listAttach = data.getParcelableArrayListExtra("extra_bundle_image");
				if (getMapAfterAttach1() != null) {

					getMapAfterAttach1().put(label, listAttach);

					TextView tv = (TextView) mLayoutPanel.findViewWithTag(label + "after1");
					tv.setText(listAttach.size() + "");

				}
			}
			if (IMAGE_ATTACH_AFTER2_CODE == requestCode) {
				listAttach = data.getParcelableArrayListExtra("extra_bundle_image");
				if (getMapAfterAttach2() != null) {

					getMapAfterAttach2().put(label, listAttach);

					TextView tv = (TextView) mLayoutPanel.findViewWithTag(label + "after2");
					tv.setText(listAttach.size() + "");
				}
			}
			if (IMAGE_ATTACH_AFTER3_CODE == requestCode) {
				listAttach = data.getParcelableArrayListExtra("extra_bundle_image");
				if (getMapAfterAttach3() != null) {

					getMapAfterAttach3().put(label, listAttach);

					TextView tv = (TextView) mLayoutPanel.findViewWithTag(label + "after3");
					tv.setText(listAttach.size() + "");

				}
			}

		}

	}

	public int getRenovationCount() {
		return renovationCount;
	}

	public void setRenovationCount(int renovationCount) {
		this.renovationCount = renovationCount;
	}

	public HashMap<String, ArrayList<AttachmentFile>> getMapBeforeAttach() {
		return mapBeforeAttach;
	}

	public void setMapBeforeAttach(HashMap<String, ArrayList<AttachmentFile>> mapBeforeAttach) {
		this.mapBeforeAttach = mapBeforeAttach;
	}

	public HashMap<String, ArrayList<AttachmentFile>> getMapAfterAttach1() {
		return mapAfterAttach1;
	}

	public void setMapAfterAttach1(HashMap<String, ArrayList<AttachmentFile>> mapAfterAttach1) {
		this.mapAfterAttach1 = mapAfterAttach1;
	}

	public HashMap<String, ArrayList<AttachmentFile>> getMapAfterAttach2() {
		return mapAfterAttach2;
	}

	public void setMapAfterAttach2(HashMap<String, ArrayList<AttachmentFile>> mapAfterAttach2) {
		this.mapAfterAttach2 = mapAfterAttach2;
	}

	public HashMap<String, ArrayList<AttachmentFile>> getMapAfterAttach3() {
		return mapAfterAttach3;
	}

	public void setMapAfterAttach3(HashMap<String, ArrayList<AttachmentFile>> mapAfterAttach3) {
		this.mapAfterAttach3 = mapAfterAttach3;
	}

	public HashMap<String, String> getMapBeforeRemark() {
		return mapBeforeRemark;
	}

	public HashMap<String, String> getMapAfterRemark1() {
		return mapAfterRemark1;
	}

	public HashMap<String, String> getMapAfterRemark2() {
		return mapAfterRemark2;
	}

	public HashMap<String, String> getMapAfterRemark3() {
		return mapAfterRemark3;
	}

}
