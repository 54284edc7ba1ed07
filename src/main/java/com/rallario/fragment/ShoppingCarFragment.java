/*
 * Shows the logged-in user's shopping cart as a list with a checkbox, quantity buttons and a
 * delete button on each row, and keeps a running total of the selected rows. The cart lives in
 * mCartItems, and the adapter holds that same list object. Loads and removals run as AsyncTasks
 * that change this shared list in place and then call the adapter's notifyDataSetChanged, which
 * also drops all selection. Selection is tracked in the adapter by row position and reported
 * through OnSelectChangeListener, which recomputes the price and count labels, syncs the
 * select-all box and enables or disables submit. Quantity changes are applied to the item locally
 * first and then sent to the server, and a failed send reloads the whole cart.
 */
package com.rallario.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallario.MainActivity;
import com.rallario.activity.ConfirmOrderActivity;
import com.rallario.response.BaseResponse;
import com.rallario.response.RemoveCarrespons;
import com.rallario.response.ShoppingCartResponse;
import com.rallario.results.CartItemResults;
import com.rallario.utils.AlertDialogEx;
import com.rallario.utils.DataInterface;
import com.rallario.utils.UserMgr;
import com.rallario.widget.ImageViewEx;
import com.rallario.ydf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener for the four bottom-bar and empty-view buttons, and
 * onClick dispatches on the view id.
 */
public class ShoppingCarFragment extends BaseFragment implements
		View.OnClickListener {

	private ListView cartListView;

	private CarListAdapter mAdapter;

	private Button btn_submit;

	private View delButton;

	private View ly_empty_car;

	private CheckBox allbut;

	private TextView totalpice, totalquantity;

	/**
	 * CarListAdapter keeps a reference to this same list, so the tasks change it in place with
	 * clear, addAll and removeAll rather than assigning a new list.
	 */
	private List<CartItemResults.CartItems> mCartItems = new ArrayList<CartItemResults.CartItems>();

	/**
	 * Totals are shown with two decimals, e.g. 3 units at 12.5 show as 37.50.
	 */
	private DecimalFormat priceFormat = new DecimalFormat("#0.00");

	private Button btn_go_shop;

	/**
	 * Set in onActivityCreated, which runs after onCreateView has built the adapter; onUpDateCart
	 * checks it so that a refresh asked for earlier does nothing.
	 */
	private boolean isCreated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.shopping_car_page,
				container, false);
		ly_empty_car = contentView.findViewById(R.id.ly_empty_car);
		cartListView = (ListView) contentView.findViewById(R.id.lv_car1);
		// When the adapter reports zero rows, the list hides and ly_empty_car is shown instead.
		cartListView.setEmptyView(ly_empty_car);
		btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		delButton = contentView.findViewById(R.id.tv_delshop);
		allbut = (CheckBox) contentView.findViewById(R.id.tv_alll);
		totalpice = (TextView) contentView.findViewById(R.id.tv_CarPrice);
		totalquantity = (TextView) contentView.findViewById(R.id.tv_carCount);
		btn_go_shop = (Button) contentView.findViewById(R.id.btn_go_shop);
		delButton.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		allbut.setOnClickListener(this);
		btn_go_shop.setOnClickListener(this);

		mAdapter = new CarListAdapter(getActivity(), mCartItems);
		mAdapter.setOnSelectChangeListener(new OnSelectChangeListener() {

			@Override
			public void onSelectChanged(
					List<CartItemResults.CartItems> selectItems) {
				// Sums quantity and quantity times adjusted price over the selected items, e.g.
				// rows of 2 × 10.0 and 1 × 5.5 give count 3 and price 25.50.
				double totalPrice = 0;
				int quantity = 0;
				if (selectItems != null) {
					for (CartItemResults.CartItems cartItem : selectItems) {
						quantity += cartItem.getQuantity();
						totalPrice += cartItem.getQuantity()
								* cartItem.getAdjustedPrice();
					}
					// setChecked does not fire the OnClickListener registered on allbut, so this
					// sync does not loop back into allSelect.
					allbut.setChecked(selectItems.size() == mCartItems.size());
				}
				totalpice.setText(priceFormat.format(totalPrice));
				totalquantity.setText(Integer.toString(quantity));
				// Checkout is possible only while at least one unit is selected.
				btn_submit.setEnabled(quantity != 0);
			}
		});
		cartListView.setAdapter(mAdapter);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isCreated = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cart reloads on each resume, but only for a logged-in user and while the fragment is
		// not hidden.
		if (UserMgr.isLogin() && !isHidden()) {
			new ShopingCarTask().execute();
		}
	}

	/**
	 * Public refresh entry point. Unlike onResume, it ignores visibility but needs
	 * onActivityCreated to have run.
	 */
	public void onUpDateCart() {
		if (isCreated && UserMgr.isLogin()) {
			new ShopingCarTask().execute();
		}
	}

	/**
	 * The caller has already changed the item and its row, so a successful reply needs no UI
	 * update; only a failure is handled, in UpdateCartItemtask.
	 */
	private void updateQuantity(int productId, int quantity, String skuId) {
		new UpdateCartItemtask(productId, quantity, skuId).execute();
	}

	/**
	 * A non-null item deletes just that row. Null comes from the bottom delete button. With
	 * select-all off, each selected item gets its own RemoveCarTask, with its own request,
	 * progress dialog and toast. With select-all on, the user confirms and an item-less
	 * RemoveCarTask clears the whole cart.
	 */
	private void RemoveCar(CartItemResults.CartItems cartItem) {
		if (cartItem != null) {
			new RemoveCarTask(cartItem).execute();
		} else {
			if (!allbut.isChecked()) {
				List<CartItemResults.CartItems> list = mAdapter
						.getSelectCartItems();
				if (list != null)
					for (CartItemResults.CartItems item : list)
						new RemoveCarTask(item).execute();
			} else {
				AlertDialogEx dialogEx = new AlertDialogEx(getActivity());
				dialogEx.setTitle("提示").setCancelButton("取消", null)
						.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {

							@Override
							public void onClick(AlertDialogEx dialog, int button) {
								new RemoveCarTask().execute();
							}
						}).show("确定要清空购物车？");
			}
		}
	}

	/**
	 * Loads the cart and replaces the contents of mCartItems. A null or non-zero-code reply leaves
	 * the list and the current selection untouched.
	 */
	class ShopingCarTask extends AsyncTask<Void, Void, ShoppingCartResponse> {

		@Override
		protected ShoppingCartResponse doInBackground(Void... params) {
			return DataInterface.getShoppingCarts();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载购物车商品..");
		}

		@Override
		protected void onPostExecute(ShoppingCartResponse result) {
			dismissProgressDialog();
			if (result != null && result.getCode() == 0) {
				CartItemResults response = result.getData();
				// Cleared before the null checks so that a successful reply with no items empties
				// the cart on screen.
				mCartItems.clear();
				if (response != null) {
					List<CartItemResults.CartItems> list = response.getCartItems();
					if (list != null && list.size() > 0) {
						mCartItems.addAll(list);
					}
				}
				// The adapter's override also resets selection, so the totals go back to zero
				// after every reload.
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Sends one quantity change in the background. On failure it shows a toast and reloads the
	 * cart from the server, replacing the quantity that was already changed locally.
	 */
	class UpdateCartItemtask extends AsyncTask<String, Void, BaseResponse> {
		private int productId;
		private int quantity;
		private String skuId;

		public UpdateCartItemtask(int productId, int quantity, String skuId) {
			this.productId = productId;
			this.quantity = quantity;
			this.skuId = skuId;
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			return DataInterface.updateCartItemQuantity(productId, quantity,
					skuId);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			if (result == null || result.getCode() != 0) {
				Toast.makeText(getActivity(), "修改商品数量失败！",
						Toast.LENGTH_SHORT).show();
				new ShopingCarTask().execute();
			}
		}
	}

	/**
	 * Deletes cart items on the server and mirrors the result in mCartItems. Built without an
	 * item, or with a null one, it calls deleteCartItem(null) and on success clears the whole
	 * list.
	 */
	class RemoveCarTask extends AsyncTask<Void, Void, RemoveCarrespons> {

		private List<CartItemResults.CartItems> cartItems = null;

		public RemoveCarTask() {

		}

		public RemoveCarTask(CartItemResults.CartItems cartItem) {
			if (cartItem != null) {
				cartItems = new ArrayList<CartItemResults.CartItems>();
				cartItems.add(cartItem);
			}
		}

		@Override
		protected RemoveCarrespons doInBackground(Void... params) {
			RemoveCarrespons response = null;
			// The constructors put at most one item in cartItems, so this loop makes a single
			// call.
			if (cartItems != null && cartItems.size() != 0) {
				for (CartItemResults.CartItems item : cartItems) {
					response = DataInterface.deleteCartItem(item);
				}
			} else {
				response = DataInterface.deleteCartItem(null);
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在删除购物车商品..");
		}

		@Override
		protected void onPostExecute(RemoveCarrespons result) {
			dismissProgressDialog();
			if (result != null && result.getCode() == 0) {
				if (cartItems != null && cartItems.size() > 0) {
					// removeAll matches by equals against objects that came from the same list.
					// Either way, notifyDataSetChanged then resets the position-keyed selection.
					mCartItems.removeAll(cartItems);
				} else {
					mCartItems.clear();
				}
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Receives the adapter's own selection list, not a copy, after every change, so
	 * implementations should only read it.
	 */
	public interface OnSelectChangeListener {
		public void onSelectChanged(
				List<CartItemResults.CartItems> selectItems);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// This is the adapter's live selection list. It is passed as the Order_Products extra.
			ArrayList<CartItemResults.CartItems> list = mAdapter
					.getSelectCartItems();
			if (list == null || list.size() == 0) {
				Toast.makeText(getActivity(), "请选择要结算的商品！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("Order_Products", list);
			// 设置跳转对象
			intent.setClass(getActivity(), ConfirmOrderActivity.class);
			// 开始跳转
			startActivity(intent);
			break;
		case R.id.tv_alll:
			// By the time onClick runs the box has already toggled, so isChecked is the new state:
			// checked selects every row and unchecked clears them all.
			mAdapter.allSelect(allbut.isChecked());
			break;
		case R.id.tv_delshop:
			RemoveCar(null);
			break;
		case R.id.btn_go_shop:
			// Switches the host activity to its CLASSIFY frame through a static reference, and
			// does nothing when that reference is null.
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.showFrame(MainActivity.CLASSIFY);
			break;
		}
	}

	/**
	 * checkMap maps a row position to its checkbox state. selectCartItems is rebuilt from checkMap
	 * on each checkbox change, in the map's iteration order, and is the list handed to the
	 * listener and to checkout.
	 */
	private class CarListAdapter extends BaseAdapter {

		private Context mCxt;
		private LayoutInflater inflater;
		private HashMap<Integer, Boolean> checkMap;

		private ArrayList<CartItemResults.CartItems> selectCartItems = new ArrayList<CartItemResults.CartItems>();
		private List<CartItemResults.CartItems> cartItems;

		private OnSelectChangeListener onSelectChangeListener;

		/**
		 * One listener is shared by every row's checkbox, and the row is identified by the box's
		 * tag. A box with no tag yet is ignored.
		 */
		CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Object object = buttonView.getTag();
				if (object != null) {
					int position = (Integer) object;
					if (checkMap.containsKey(position))
						checkMap.remove(position);
					checkMap.put(position, isChecked);
					// The selection is rebuilt from scratch, e.g. checkMap {0=true, 2=false,
					// 3=true} yields the items at rows 0 and 3.
					selectCartItems.clear();
					for (Map.Entry<Integer, Boolean> entry : checkMap.entrySet()) {
						if (entry.getValue()) {
							CartItemResults.CartItems selectedItem = cartItems.get(entry
									.getKey());
							selectCartItems.add(selectedItem);
						}
					}
					if (onSelectChangeListener != null)
						onSelectChangeListener.onSelectChanged(selectCartItems);
				}
			}
		};

		public CarListAdapter(Context context,
				List<CartItemResults.CartItems> cartItems) {
			this.inflater = LayoutInflater.from(context);
			checkMap = new HashMap<Integer, Boolean>();
			this.cartItems = cartItems;
			mCxt = context;
		}

		public void setOnSelectChangeListener(
				OnSelectChangeListener onSelectChangeListener) {
			this.onSelectChangeListener = onSelectChangeListener;
		}

		private void allSelect(boolean isALL) {
			checkMap.clear();
			selectCartItems.clear();
			// With isALL false both collections stay empty, so every row redraws unchecked and the
			// totals become zero.
			if (cartItems != null && isALL) {
				for (int i = 0; i < cartItems.size(); i++)
					checkMap.put(i, true);
				selectCartItems.addAll(cartItems);
			}
			// Calls the base method so the checkMap just filled is kept; the override in this
			// class would wipe it. selectCartItems is filled here and the listener told, as
			// getView's setChecked reaches changeListener only for a shown box that changes.
			if (onSelectChangeListener != null)
				onSelectChangeListener.onSelectChanged(selectCartItems);
			super.notifyDataSetChanged();
		}

		public List<CartItemResults.CartItems> getData() {
			return cartItems;
		}

		@Override
		public int getCount() {
			return cartItems == null ? 0 : cartItems.size();
		}

		@Override
		public CartItemResults.CartItems getItem(int position) {
			return cartItems == null ? null : cartItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			// Any data change drops all selection, because checkMap is keyed by row position and
			// positions shift when items are removed or reloaded; the listener is told.
			checkMap = new HashMap<Integer, Boolean>();
			selectCartItems.clear();
			if (onSelectChangeListener != null)
				onSelectChangeListener.onSelectChanged(selectCartItems);
			super.notifyDataSetChanged();
		}

		/**
		 * Binds one item to a new or recycled row. The click handlers are set again on each bind,
		 * so a recycled row's buttons always act on the item it is showing now.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final CartItemResults.CartItems cartItem = getItem(position);

			if (cartItem != null) {
				String nameText = cartItem.getName();

				// A positive promote type appends the promotion name, e.g. Tea with promotion Sale
				// shows as "Tea [Sale]".
				if (cartItem.getPromoteType() > 0) {
					nameText += " [" + cartItem.getPromotionName() + "]";
				}
				final String priceText = "" + cartItem.getAdjustedPrice();
				final String memberPriceText = "原价：" + cartItem.getMemberPrice();
				String quantityText = "" + cartItem.getQuantity();
				final String imageUrl = cartItem.getThumbnailUrl60();
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.car_item, null);
					holder.box = (CheckBox) convertView
							.findViewById(R.id.car_cbox);
					// The checkbox listener is attached once per inflated view; a reused view only
					// gets a new tag and check state.
					holder.box.setOnCheckedChangeListener(changeListener);
					holder.carimage = (ImageViewEx) convertView
							.findViewById(R.id.imgcar);
					holder.delshop = (View) convertView
							.findViewById(R.id.delshop);
					holder.cartv = (TextView) convertView.findViewById(R.id.car_tv);
					holder.carjg = (TextView) convertView.findViewById(R.id.car_j);
					holder.carsl = (TextView) convertView.findViewById(R.id.car_sv);
					// The member price text is drawn struck through.
					holder.carsl.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.img_car_reduce = (ImageView) convertView
							.findViewById(R.id.img_car_reduce);
					holder.img_car_add = (ImageView) convertView
							.findViewById(R.id.img_car_add);
					holder.car_count = (TextView) convertView
							.findViewById(R.id.car_count);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (holder != null) {
					holder.cartv.setText(nameText);
					holder.carjg.setText(priceText);
					holder.carsl.setText(memberPriceText);
					holder.car_count.setText(quantityText);
					holder.carimage.setImageURL(imageUrl);
					// A final copy so that the click handlers below can update this row's count
					// text.
					final ViewHolder holder1 = holder;
					holder.img_car_reduce.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int textCount = cartItem.getQuantity();// 查看商品数量
							// Quantity does not go below 1 here; at 1 the click does nothing and
							// sends no request.
							if (textCount > 1) {
								textCount--;
								cartItem.setQuantity(textCount);
								holder1.car_count.setText("" + textCount);
								// The total is recomputed because cartItem is changed in place and may
								// be an element of selectCartItems.
								if (onSelectChangeListener != null)
									onSelectChangeListener
											.onSelectChanged(selectCartItems);
								updateQuantity(cartItem.getProductId(), textCount,
										cartItem.getSkuId());
							}
						}
					});
					holder.img_car_add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int textCount = cartItem.getQuantity();// 查看商品数量
							// Stops at stock, e.g. with stock 5 a quantity of 5 shows the toast,
							// while a quantity of 4 goes up to 5 and is sent.
							if (cartItem.getStock() == textCount) {
								Toast.makeText(getActivity(), "当前商品库存不足，无法购买更多商品！",
										Toast.LENGTH_SHORT).show();
							} else {
								if (textCount >= 1) {
									textCount++;
									cartItem.setQuantity(textCount);
									holder1.car_count.setText("" + textCount);
								}
								if (onSelectChangeListener != null)
									onSelectChangeListener
											.onSelectChanged(selectCartItems);
								updateQuantity(cartItem.getProductId(), textCount,
										cartItem.getSkuId());
							}
						}
					});
					holder.delshop.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletes only this row's item, whatever the state of its checkbox.
							RemoveCar(cartItem);
						}
					});
					// The tag is set before setChecked because changeListener fires only when the
					// state actually changes, and it must record this row's position rather than
					// the position the recycled view showed before.
					holder.box.setTag(position);
					if (checkMap.containsKey(position)) {
						// A row with no entry in checkMap shows unchecked.
						holder.box.setChecked(checkMap.get(position));
					} else {
						holder.box.setChecked(false);
					}
				}
				return convertView;
			} else {
				return null;
			}
		}

		/**
		 * Returns the live list, which is cleared and refilled on each change, so a caller holding
		 * it sees later updates.
		 */
		public ArrayList<CartItemResults.CartItems> getSelectCartItems() {
			return selectCartItems;
		}

		/**
		 * Caches the child views of one row and is stored as the row view's tag.
		 */
		class ViewHolder {

			private CheckBox box;
			private ImageViewEx carimage;
			private View delshop;
			private TextView carjg, carsl, cartv;
			private TextView car_count;
			private ImageView img_car_reduce;
			private ImageView img_car_add;
		}

	}

}
