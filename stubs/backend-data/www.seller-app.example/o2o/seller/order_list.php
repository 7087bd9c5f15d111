<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>订单</title></head>
<body><h1>订单</h1></body>
</html>
