{
  "action": "tabPage",
  "appKey": "seller-app-key",
  "appSecret": "seller-app-secret",
  "params": {
    "pages": [
      {
        "url": "http://www.seller-app.example/o2o/seller/seller_index.php",
        "title": "店铺",
        "icon": "http://www.seller-app.example/o2o/app_config/icons/shop.png",
        "hicon": "http://www.seller-app.example/o2o/app_config/icons/shop_h.png"
      },
      {
        "url": "http://www.seller-app.example/o2o/seller/order_list.php",
        "title": "订单",
        "icon": "http://www.seller-app.example/o2o/app_config/icons/order.png",
        "hicon": "http://www.seller-app.example/o2o/app_config/icons/order_h.png"
      },
      {
        "url": "http://www.seller-app.example/o2o/seller/mine.php",
        "title": "我的",
        "icon": "http://www.seller-app.example/o2o/app_config/icons/mine.png",
        "hicon": "http://www.seller-app.example/o2o/app_config/icons/mine_h.png"
      }
    ]
  }
}
